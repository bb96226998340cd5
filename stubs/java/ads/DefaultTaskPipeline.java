// Stand-in for Google Mobile Ads internals: the pipeline whose tasks are named by their stage
// (DefaultTaskPipeline).
package ads;

public class DefaultTaskPipeline extends TaskPipeline {
}
