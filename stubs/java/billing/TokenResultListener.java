// Stand-in for Google Play Billing: the listener for a consume request (TokenResultListener).
package billing;

public interface TokenResultListener {
    void onResult(BillingResult result, String purchaseToken);
}
