// Stand-in for Google Mobile Ads: the object wrapper handed to the SDK's services (l4.b_2).
package l4;

public class b_2<T> {
    public final T a;

    public b_2(T value) {
        this.a = value;
    }
}
