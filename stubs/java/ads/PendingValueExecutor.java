// Stand-in for Google Mobile Ads internals: an executor whose tasks give pending values
// (PendingValueExecutor).
package ads;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class PendingValueExecutor implements Executor {
    private final Executor executor;

    public PendingValueExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }

    public <T> PendingValue<T> submit(Callable<T> task) {
        PendingValue<T> result = new PendingValue<>();
        executor.execute(() -> {
            try {
                result.set(task.call());
            } catch (Exception e) {
                result.fail(e);
            }
        });
        return result;
    }
}
