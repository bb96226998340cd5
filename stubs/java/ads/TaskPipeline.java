// Stand-in for Google Mobile Ads internals: a pipeline of ad tasks (TaskPipeline): its executor,
// its timer and the tracker of its running tasks.
package ads;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class TaskPipeline {
    public final Executor executor = SharedExecutors.DEFAULT;
    public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    public final Tracker tracker = new Tracker();

    public static class Tracker {
        public final java.util.List<PipelineTask<?>> running = new java.util.ArrayList<>();

        public synchronized void track(PipelineTask<?> task) {
            running.add(task);
        }
    }
}
