// Stand-in for Google Mobile Ads: an internal of its ad-signal collection, named only by
// ads.AdSignalCollector (which nothing calls). A config that does not parse.
package ads;

public class ConfigParseException extends Exception {
}
