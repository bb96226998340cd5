// Stand-in for Google Play Billing: a product's details, read from the store's JSON (a, parsed in
// b). a() is the price and d() the package name. With no billing service none is ever received.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    public final String a;
    public final JSONObject b;

    public SkuDetails(String json) throws JSONException {
        this.a = json;
        this.b = new JSONObject(json);
    }

    public String getSku() {
        return b.optString("productId");
    }

    public String getType() {
        return b.optString("type");
    }

    public String a() {
        return b.optString("price");
    }

    public String d() {
        return b.optString("packageName");
    }
}
