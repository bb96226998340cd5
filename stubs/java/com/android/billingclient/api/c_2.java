// Stand-in for Google Play Billing: the request for the owned purchases of one type (c_2). It
// runs only when connected, which never happens here; it owns nothing.
package com.android.billingclient.api;

import java.util.concurrent.Callable;

public class c_2 implements Callable<Purchase.PurchasesResult> {
    private final BillingClientImpl client;

    public c_2(BillingClientImpl client, String skuType) {
        this.client = client;
    }

    @Override
    public Purchase.PurchasesResult call() {
        return new Purchase.PurchasesResult(client.e(), null);
    }
}
