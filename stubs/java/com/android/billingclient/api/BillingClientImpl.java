// Stand-in for Google Play Billing: the client with the state fields the program's billing code
// reads. a is the connection state (0 disconnected, 1 connecting, 2 connected, 3 closed). No Play
// Store billing service exists here, so it never becomes 2, the feature flags stay false and every
// request answers that the service is disconnected: no purchases are owned and a purchase flow
// ends without a purchase.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import billing.BillingResponse;
import billing.BillingResult;
import billing.BillingServiceConnection;
import billing.PurchaseUpdateListener;
import billing.PurchasesBroadcastManager;
import billing.SkuDetailsParams;
import billing.SkuDetailsResponseListener;

public class BillingClientImpl extends BillingClient {
    public int a = 0;
    public final String b = "stand-in";
    public final Handler c = new Handler(Looper.getMainLooper());
    public final PurchasesBroadcastManager d;
    public final Context e;
    public BillingServiceConnection g;
    public boolean h, j, k, m, n, o, p;

    private final PurchaseUpdateListener listener;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public BillingClientImpl(String version, boolean enablePendingPurchases, Context context, PurchaseUpdateListener listener) {
        this.e = context.getApplicationContext();
        this.listener = listener;
        this.d = new PurchasesBroadcastManager(this.e, listener);
    }

    public boolean isReady() {
        return a == 2;
    }

    /** Hands the result of a purchase flow that did not start to the purchases listener. */
    public void d(BillingResult result) {
        c.post(() -> listener.onPurchasesUpdated(result, null));
    }

    /** Runs a service request off the main thread; onTimeout runs if it is not done in time. */
    public Future f(Callable callable, long timeoutMillis, Runnable onTimeout, Handler handler) {
        Future future = executor.submit(callable);
        if (onTimeout != null) {
            handler.postDelayed(() -> {
                if (!future.isDone()) {
                    future.cancel(true);
                    onTimeout.run();
                }
            }, timeoutMillis);
        }
        return future;
    }

    public Handler c() {
        return Looper.myLooper() == null ? c : new Handler(Looper.myLooper());
    }

    /** The result for a request made while not connected. */
    public BillingResult e() {
        return a == 0 || a == 3 ? BillingResponse.SERVICE_DISCONNECTED : BillingResponse.ERROR;
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        listener.onSkuDetailsResponse(isReady() ? BillingResponse.SERVICE_UNAVAILABLE : BillingResponse.SERVICE_DISCONNECTED, null);
    }
}
