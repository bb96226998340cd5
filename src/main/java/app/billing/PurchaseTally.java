/*
 * Tallies a purchase into the manager's consumable counts once the token result reports code 0,
 * then saves the counts and notifies on the main thread; any other code changes nothing.
 */
package app.billing;

import billing.BillingResult;
import billing.TokenResultListener;
import com.android.billingclient.api.Purchase;

import java.util.Map;

public class PurchaseTally implements TokenResultListener {
    public final BillingManager manager;
    public final Purchase purchase;

    public PurchaseTally(BillingManager manager, Purchase purchase) {
        this.manager = manager;
        this.purchase = purchase;
    }

    @Override
    public void onResult(BillingResult responseCode, String purchaseToken) {
        if (responseCode.responseCode == 0) {
            Map<String, Integer> consumableCounts = manager.getConsumableCounts();
            for (String sku : purchase.b()) {
                // Each refresh1 adds 3 and any other sku adds 1, so refresh1 at 2 becomes 5.
                Integer currentCount = consumableCounts.get(sku);
                if (currentCount != null) {
                    if (sku.equals("refresh1")) {
                        currentCount = currentCount + 3;
                    } else {
                        currentCount++;
                    }
                } else {
                    // A sku seen for the first time starts at its grant size: 3 for refresh1, 1
                    // for anything else such as promote1.
                    currentCount = sku.equals("refresh1") ? 3 : 1;
                }
                consumableCounts.put(sku, currentCount);
            }
            manager.saveConsumables();
            manager.notifyOnMainThread();
        }
    }
}
