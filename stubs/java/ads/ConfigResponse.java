// Stand-in for Google Mobile Ads: an internal of its ad-signal collection, named only by
// ads.AdSignalCollector (which nothing calls). A config server's reply.
package ads;

public class ConfigResponse {
    public byte[] payload;
}
