// Stand-in for Google Mobile Ads internals: a value with its kind (ValueWrapper).
package ads;

public class ValueWrapper {
    public final String value;
    public final int kind;

    public ValueWrapper(String value, int kind) {
        this.value = value;
        this.kind = kind;
    }
}
