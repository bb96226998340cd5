// Stand-in for Google Play Billing: the listener for an acknowledge request (ResultListener).
package billing;

public interface ResultListener {
    void onResult(BillingResult result);
}
