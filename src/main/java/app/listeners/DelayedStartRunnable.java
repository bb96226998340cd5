/*
 * Announces a completed sign-up. When run, it posts an ObserverNotifier carrying SessionManager's
 * sign-up event name onto the main looper, so observers are notified on the UI thread whatever
 * thread runs it.
 */
package app.listeners;

import android.os.Handler;
import android.os.Looper;

import app.session.ObserverNotifier;
import app.session.SessionManager;

public class DelayedStartRunnable implements Runnable {
    public DelayedStartRunnable(UserFetchCallback callback) {}
    @Override
    public void run() {
        SessionManager sessionManager = SessionManager.INSTANCE;
        String event = SessionManager.signUpEventName;
        // Notify observers on the main thread
        new Handler(Looper.getMainLooper()).post(new ObserverNotifier(sessionManager, event));
    }
}
