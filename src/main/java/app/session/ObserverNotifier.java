/*
 * Runnable that marks the session manager changed and then passes the message to its observers;
 * Observable skips notification unless the changed mark is set first.
 */
package app.session;

public class ObserverNotifier implements Runnable {
    public final SessionManager owner;
    public final String message;

    public ObserverNotifier(SessionManager owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        SessionManager.markChanged(owner);
        owner.notifyObservers(message);
    }
}
