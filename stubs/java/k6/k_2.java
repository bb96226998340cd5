// Stand-in for Google Play In-App Review: a task (k6.k_2). e fails it, setResult completes it and
// a adds a completion listener, called on the main thread once the task is done.
package k6;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class k_2<T> {
    private boolean complete;
    private T result;
    private Exception exception;
    private final List<OnCompleteListener<T>> listeners = new ArrayList<>();

    public synchronized void e(Exception error) {
        exception = error;
        finish();
    }

    public synchronized void setResult(T value) {
        result = value;
        finish();
    }

    public synchronized k_2<T> a(OnCompleteListener<T> listener) {
        listeners.add(listener);
        if (complete) {
            finish();
        }
        return this;
    }

    private void finish() {
        complete = true;
        List<OnCompleteListener<T>> pending = new ArrayList<>(listeners);
        listeners.clear();
        Handler main = new Handler(Looper.getMainLooper());
        for (OnCompleteListener<T> listener : pending) {
            main.post(() -> listener.onComplete(this));
        }
    }

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
