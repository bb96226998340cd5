// Stand-in for Google Play Billing: reports an acknowledge request that timed out
// (AcknowledgeTimeout).
package billing;

public class AcknowledgeTimeout implements Runnable {
    private final ResultListener listener;

    public AcknowledgeTimeout(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onResult(BillingResponse.SERVICE_TIMEOUT);
    }
}
