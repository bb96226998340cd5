// Stand-in for Google Mobile Ads: an internal of its ad-signal collection, named only by
// ads.AdSignalCollector (which nothing calls). Runs a config fetch on the collector's executor.
package ads;

public class ConfigRefreshTask implements Runnable {
    private final AdSignalCollector collector;

    public ConfigRefreshTask(AdSignalCollector collector) {
        this.collector = collector;
    }

    @Override
    public void run() {
        AdSignalCollector.fetchConfig(collector);
    }
}
