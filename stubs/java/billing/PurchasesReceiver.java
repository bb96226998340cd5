// Stand-in for Google Play Billing: the receiver of the store's purchases broadcast
// (PurchasesReceiver). The broadcast carries no purchase it could read, so it reports none.
package billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PurchasesReceiver extends BroadcastReceiver {
    public final PurchasesBroadcastManager owner;
    public boolean registered;
    private final PurchaseUpdateListener listener;

    public PurchasesReceiver(PurchasesBroadcastManager owner, PurchaseUpdateListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onPurchasesUpdated(BillingResponse.ERROR, null);
    }
}
