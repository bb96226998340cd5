// Stand-in for Google Mobile Ads: an internal of its ad-signal collection, named only by
// ads.AdSignalCollector (which nothing calls). Bytes of a config.
package ads;

public class ByteSequence {
    private final byte[] bytes;

    private ByteSequence(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ByteSequence copyOf(byte[] bytes) {
        return new ByteSequence(bytes.clone());
    }

    public byte[] d() {
        return bytes.clone();
    }
}
