// Stand-in for Google Play In-App Review: the source of a task (k6.h_2); a is its task.
package k6;

public class h_2<T> {
    public final k_2<T> a = new k_2<>();
}
