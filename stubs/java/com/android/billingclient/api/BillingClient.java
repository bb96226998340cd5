// Stand-in for Google Play Billing: the billing client (BillingClient). The only implementation,
// BillingClientImpl, finds no billing service on this device, so everything answers unpaid.
package com.android.billingclient.api;

import billing.SkuDetailsParams;
import billing.SkuDetailsResponseListener;

public abstract class BillingClient {
    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);
}
