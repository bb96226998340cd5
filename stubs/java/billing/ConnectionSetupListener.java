// Stand-in for Google Play Billing: the listener for the end of the connection setup
// (ConnectionSetupListener).
package billing;

public interface ConnectionSetupListener {
    void onSetupFinished(BillingResult result);
}
