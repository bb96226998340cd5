// Stand-in for Google Mobile Ads internals: a plain value mapping for a pipeline
// (TaskTransformer).
package ads;

public interface TaskTransformer {
    Object transform(Object value);
}
