// Stand-in for Google Mobile Ads: an internal of its ad-signal collection, named only by
// ads.AdSignalCollector (which nothing calls). A stored config entry.
package ads;

public class ConfigEntry {
    public Object value;
}
