// Stand-in for the Play services task source (y4.i_2): a holds the task it completes.
package y4;

public class i_2<T> {
    public final h_2<T> a = new h_2<>();
}
