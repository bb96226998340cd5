// Stand-in for Google Mobile Ads: an internal of its ad-signal collection, named only by
// ads.AdSignalCollector (which nothing calls). The config server's client: there is no config server, so no reply comes.
package ads;

import android.content.Context;

import com.google.android.gms.internal.ads.o5_2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class RemoteConfigClient {
    public final BlockingQueue<ConfigResponse> responses = new LinkedBlockingQueue<>();
    public final long requestStart = System.currentTimeMillis();
    private final o5_2 logger;

    public RemoteConfigClient(Context context, String packageName, String appId, o5_2 logger) {
        this.logger = logger;
    }

    public static ConfigResponse emptyResponse() {
        return new ConfigResponse();
    }

    public void logEvent(int event, long startTime, Exception e) {
        logger.a(event, System.currentTimeMillis() - startTime, e);
    }
}
