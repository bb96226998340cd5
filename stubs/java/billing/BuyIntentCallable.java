// Stand-in for Google Play Billing: the request for the store's buy intent (BuyIntentCallable).
// There is no billing service to ask, so the answer is "service unavailable".
package billing;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public class BuyIntentCallable implements Callable<Bundle> {
    public BuyIntentCallable(BillingClientImpl client, int apiVersion, SkuDetails skuDetails, String skuType, BuyParams params, Bundle extraParams) {
    }

    @Override
    public Bundle call() {
        return ServiceRequest.unavailable();
    }
}
