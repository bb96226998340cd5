// Stand-in for Google Mobile Ads internals: takes a value (ValueConsumer).
package ads;

public interface ValueConsumer {
    void accept(Object value);
}
