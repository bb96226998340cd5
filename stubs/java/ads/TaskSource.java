// Stand-in for Google Mobile Ads internals: gives a pending value (TaskSource).
package ads;

public interface TaskSource<T> {
    PendingValue get();
}
