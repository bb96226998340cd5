// Stand-in for Google Play Billing: a response code with its debug message (BillingResult).
package billing;

public class BillingResult {
    public int responseCode;
    public String debugMessage = "";
}
