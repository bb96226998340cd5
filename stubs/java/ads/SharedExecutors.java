// Stand-in for Google Mobile Ads internals: the shared executor (SharedExecutors), running each
// task on the calling thread.
package ads;

public class SharedExecutors {
    public static final PendingValueExecutor DEFAULT = new PendingValueExecutor(Runnable::run);
}
