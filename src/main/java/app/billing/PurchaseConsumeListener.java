/*
 * Result handler for a purchase operation: on response code 0 it records each string from
 * purchase.b() with the manager, then calls notifyOnMainThread once after all are recorded; any
 * other code is ignored.
 */
package app.billing;

import billing.BillingResult;
import billing.ResultListener;
import com.android.billingclient.api.Purchase;

public class PurchaseConsumeListener implements ResultListener {

    public final BillingManager manager;
    public final Purchase purchase;

    public PurchaseConsumeListener(BillingManager manager, Purchase purchase) {
        this.manager = manager;
        this.purchase = purchase;
    }

    @Override
    public void onResult(BillingResult responseCode) {
        if (responseCode.responseCode == 0) {
            for (String sku : purchase.b()) {
                manager.recordPurchase(sku);
            }
            manager.notifyOnMainThread();
        }
    }
}
