package app.billing;

/**
 * Carries the BillingManager to a task that runs for it later.
 */
public class BillingOwnerRef {
    public BillingManager outer;
}
