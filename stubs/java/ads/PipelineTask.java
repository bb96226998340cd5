// Stand-in for Google Mobile Ads internals: one named task of a pipeline, done when its value is
// (PipelineTask).
package ads;

public class PipelineTask<T> extends PendingValue<T> {
    public final Object host;
    public final String name;
    public final PendingValue<T> value;

    public PipelineTask(Object host, String name, PendingValue<T> value) {
        this.host = host;
        this.name = name;
        this.value = value;
    }
}
