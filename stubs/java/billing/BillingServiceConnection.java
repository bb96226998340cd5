// Stand-in for Google Play Billing: the connection to the store's billing service
// (BillingServiceConnection). No such service exists here; a service that answers the bind is not
// one it can talk to, so setup ends as "service unavailable".
package billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.billingclient.api.BillingClientImpl;

public class BillingServiceConnection implements ServiceConnection {
    private final BillingClientImpl client;
    private final ConnectionSetupListener listener;

    public BillingServiceConnection(BillingClientImpl client, ConnectionSetupListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        client.a = 0;
        listener.onSetupFinished(BillingResponse.SERVICE_UNAVAILABLE);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.a = 0;
    }
}
