// Stand-in for Google Mobile Ads internals: told when a pipeline task is done
// (PipelineResultListener); nothing here waits on it.
package ads;

public class PipelineResultListener<T> {
    public final PipelineTask<T> task;

    public PipelineResultListener(Object builder, PipelineTask<T> task) {
        this.task = task;
    }

    public void onDone() {
    }
}
