// Stand-in for Google Play Billing: the parameters of a consume request (ConsumeParams).
package billing;

public class ConsumeParams {
    public String purchaseToken;
}
