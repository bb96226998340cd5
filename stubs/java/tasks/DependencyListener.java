// Stand-in for Google Mobile Ads internals: runs when a task's dependency is there
// (tasks.DependencyListener); the task then takes its own value.
package tasks;

import ads.PipelineTask;

public class DependencyListener implements Runnable {
    private final PipelineTask task;

    public DependencyListener(Object builder, PipelineTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.value.addListener(() -> {
            try {
                task.set(task.value.get());
            } catch (Exception e) {
                task.fail(e);
            }
        }, ads.SharedExecutors.DEFAULT);
    }
}
