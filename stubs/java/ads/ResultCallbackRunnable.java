// Stand-in for Google Mobile Ads internals: hands a finished task to its result listener
// (ResultCallbackRunnable).
package ads;

public class ResultCallbackRunnable implements Runnable {
    private final PipelineResultListener<?> listener;

    public ResultCallbackRunnable(PipelineTask<?> task, PipelineResultListener<?> listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onDone();
    }
}
