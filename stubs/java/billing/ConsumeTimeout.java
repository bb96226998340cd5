// Stand-in for Google Play Billing: reports a consume request that timed out (ConsumeTimeout).
package billing;

public class ConsumeTimeout implements Runnable {
    private final TokenResultListener listener;
    private final ConsumeParams params;

    public ConsumeTimeout(TokenResultListener listener, ConsumeParams params) {
        this.listener = listener;
        this.params = params;
    }

    @Override
    public void run() {
        listener.onResult(BillingResponse.SERVICE_TIMEOUT, params.purchaseToken);
    }
}
