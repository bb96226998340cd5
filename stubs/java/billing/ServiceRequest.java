// Stand-in for Google Play Billing: a request to the store's billing service (ServiceRequest): a
// buy intent, a consume or an acknowledge. There is no billing service, so each answers "service
// unavailable" and nothing is consumed or acknowledged.
package billing;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public class ServiceRequest implements Callable<Bundle> {
    private TokenResultListener consumeListener;
    private ResultListener acknowledgeListener;
    private String purchaseToken;

    public ServiceRequest(BillingClientImpl client, SkuDetails skuDetails, String skuType) {
    }

    public ServiceRequest(BillingClientImpl client, ConsumeParams params, TokenResultListener listener) {
        this.consumeListener = listener;
        this.purchaseToken = params.purchaseToken;
    }

    public ServiceRequest(BillingClientImpl client, AcknowledgeParams params, ResultListener listener) {
        this.acknowledgeListener = listener;
    }

    static Bundle unavailable() {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", BillingResponse.SERVICE_UNAVAILABLE.responseCode);
        bundle.putString("DEBUG_MESSAGE", BillingResponse.SERVICE_UNAVAILABLE.debugMessage);
        return bundle;
    }

    @Override
    public Bundle call() {
        if (consumeListener != null) {
            consumeListener.onResult(BillingResponse.SERVICE_UNAVAILABLE, purchaseToken);
        } else if (acknowledgeListener != null) {
            acknowledgeListener.onResult(BillingResponse.SERVICE_UNAVAILABLE);
        }
        return unavailable();
    }
}
