// Stand-in for Google Mobile Ads internals: the task that gives a TaskWrapper's Bundle
// (BundleTaskCallable).
package ads;

import java.util.concurrent.Callable;

public class BundleTaskCallable implements Callable<Object> {
    private final TaskWrapper wrapper;

    public BundleTaskCallable(TaskWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public Object call() {
        return wrapper.argument;
    }
}
