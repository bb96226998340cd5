// Stand-in for Google Play In-App Review: the listener for a finished task.
package k6;

public interface OnCompleteListener<T> {
    void onComplete(k_2<T> task);
}
