// Stand-in for Google Play Billing: the listener for new purchases (PurchaseUpdateListener).
package billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchaseUpdateListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
