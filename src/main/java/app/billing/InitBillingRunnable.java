/*
 * A Runnable that restarts billing setup by calling startConnection on the BillingManager stored
 * in the given BillingOwnerRef's outer field.
 */
package app.billing;

public class InitBillingRunnable implements Runnable {

    public final BillingOwnerRef owner;

    public InitBillingRunnable(BillingOwnerRef outer){
        owner = outer;
    }

    @Override
    public void run() {
        BillingManager manager = owner.outer;
        BillingManager current = BillingManager.instance;
        manager.startConnection();
    }

}
