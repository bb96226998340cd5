// Stand-in for Google Play Billing: a purchase, read from the purchase JSON the store signs (c).
// Nothing here creates one; only a test's own call may.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import billing.BillingResult;

public class Purchase {
    public final JSONObject c;

    public Purchase(String json) throws JSONException {
        this.c = new JSONObject(json);
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        JSONArray array = c.optJSONArray("productIds");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                skus.add(array.optString(i));
            }
        } else if (c.has("productId")) {
            skus.add(c.optString("productId"));
        }
        return skus;
    }

    public ArrayList<String> b() {
        return getSkus();
    }

    public String getPurchaseToken() {
        return c.optString("token", c.optString("purchaseToken"));
    }

    public static class PurchasesResult {
        public final BillingResult result;
        public final List<Purchase> a;

        public PurchasesResult(BillingResult result, List<Purchase> purchases) {
            this.result = result;
            this.a = purchases;
        }
    }
}
