// Stand-in for Google Play Billing: the parameters of an acknowledge request (AcknowledgeParams).
package billing;

public class AcknowledgeParams {
    public String purchaseToken;
}
