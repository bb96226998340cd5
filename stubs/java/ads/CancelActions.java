// Stand-in for Google Mobile Ads internals: tells one listener that the click was cancelled
// (CancelActions).
package ads;

public class CancelActions {
    public static void notifyCancelled(Object listener) {
        if (listener instanceof Runnable) {
            ((Runnable) listener).run();
        }
    }
}
