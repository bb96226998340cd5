// Stand-in for Google Mobile Ads: one SDK flag with its value (dv0).
package ads;

public class dv0<T> {
    public final T value;

    public dv0(T value) {
        this.value = value;
    }
}
