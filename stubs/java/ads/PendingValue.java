// Stand-in for Google Mobile Ads internals: a value that arrives later, with listeners run on
// their executors once it is set or has failed (PendingValue).
package ads;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public class PendingValue<T> {
    private boolean done;
    private T value;
    private Exception error;
    private final List<Object[]> listeners = new ArrayList<>();

    public synchronized void set(T v) {
        if (!done) {
            value = v;
            finish();
        }
    }

    public synchronized void fail(Exception e) {
        if (!done) {
            error = e;
            finish();
        }
    }

    public synchronized T get() throws ExecutionException {
        if (error != null) {
            throw new ExecutionException(error);
        }
        return value;
    }

    public synchronized void addListener(Runnable listener, Executor executor) {
        if (done) {
            executor.execute(listener);
        } else {
            listeners.add(new Object[] {listener, executor});
        }
    }

    private void finish() {
        done = true;
        for (Object[] l : listeners) {
            ((Executor) l[1]).execute((Runnable) l[0]);
        }
        listeners.clear();
    }
}
