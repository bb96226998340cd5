// Stand-in for Google Play Billing: holds the receiver of the store's purchases broadcast and the
// context it is registered on (PurchasesBroadcastManager).
package billing;

import android.content.Context;

public class PurchasesBroadcastManager {
    public final Object context;
    public final Object receiver;

    public PurchasesBroadcastManager(Context context, PurchaseUpdateListener listener) {
        this.context = context;
        this.receiver = new PurchasesReceiver(this, listener);
    }
}
