/*
 * Produces signal strings from a shared q5_2 generator and keeps the config held in configStore up
 * to date. Every public entry point first calls refreshIfStale, which may queue a
 * ConfigRefreshTask on the executor, and then hasValidConfig. Without a valid config, the collect
 * methods return an empty string and recordTouch does nothing. All generator work runs while
 * holding the signalGenerator monitor, so callers on different threads take turns. fetchConfig
 * waits for a RemoteConfigClient response, parses it, and stores it when its identifying values
 * change; it then sets initialized and lastFetchTime, which the two checks read.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.internal.ads.a6_2;
import com.google.android.gms.internal.ads.fe;
import com.google.android.gms.internal.ads.gc;
import com.google.android.gms.internal.ads.ie;
import com.google.android.gms.internal.ads.o5_2;
import com.google.android.gms.internal.ads.q5_2;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class AdSignalCollector {
    public final Context context;
    public final o5_2 eventLogger;
    public final a6_2 configStore;
    public final q5_2 signalGenerator;
    public final Executor executor;
    /**
     * Once true, hasValidConfig returns at once without reading the store again; nothing here sets
     * it back to false.
     */
    public boolean initialized;
    /**
     * Epoch seconds of the last fetch that produced an accepted entry. Starting at 0 means the
     * first refreshIfStale passes its one-hour gap test.
     */
    public volatile long lastFetchTime = 0;

    public AdSignalCollector(Context context, o5_2 eventLogger, a6_2 configStore, q5_2 signalGenerator, Executor executor) {
        this.context = context;
        this.eventLogger = eventLogger;
        this.configStore = configStore;
        this.signalGenerator = signalGenerator;
        this.executor = executor;
    }

    /**
     * The elapsed milliseconds passed to eventLogger.c include any wait for the generator lock,
     * because startTime is taken before entering it.
     */
    public final String collectSignals(Context context, View view, Activity activity) {
        refreshIfStale();
        if (!hasValidConfig()) return "";
        long startTime = System.currentTimeMillis();
        String result;
        synchronized (signalGenerator) {
            Map<String, Object> params = new HashMap<>();
            params.put("ctx", context);
            params.put("aid", null);
            params.put("view", view);
            params.put("act", activity);
            result = q5_2.f(signalGenerator.e(params));
        }
        long elapsed = System.currentTimeMillis() - startTime;
        eventLogger.c(5002, elapsed, result);
        return result;
    }

    /**
     * Same as collectSignals, except that the map also carries clickString and the report uses
     * code 5000 instead of 5002.
     */
    public final String collectSignalsWithClick(Context context, String clickString, View view, Activity activity) {
        refreshIfStale();
        if (!hasValidConfig()) return "";
        long startTime = System.currentTimeMillis();
        String result;
        synchronized (signalGenerator) {
            Map<String, Object> params = new HashMap<>();
            params.put("ctx", context);
            params.put("clickString", clickString);
            params.put("aid", null);
            params.put("view", view);
            params.put("act", activity);
            result = q5_2.f(signalGenerator.e(params));
        }
        long elapsed = System.currentTimeMillis() - startTime;
        eventLogger.c(5000, elapsed, result);
        return result;
    }

    /**
     * Unlike the collect methods, startTime is taken inside the lock, so waiting for the lock is
     * not counted. Only the three reflective exceptions are caught and passed to signalGenerator.d
     * with 2005; any other runtime exception propagates to the caller.
     */
    public final void recordTouch(MotionEvent motionEvent) {
        refreshIfStale();
        if (!hasValidConfig()) return;
        synchronized (signalGenerator) {
            long startTime = System.currentTimeMillis();
            try {
                Map<String, Object> params = new HashMap<>();
                params.put("aid", null);
                params.put("evt", motionEvent);
                // the touch handler is looked up by name on the generator's delegate
                signalGenerator.d.getClass().getDeclaredMethod("he", Map.class).invoke(signalGenerator.d, params);
                signalGenerator.b(3003, null, startTime);
            } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
                signalGenerator.d(2005, startTime, e);
            }
        }
    }

    /**
     * The minimal variant: it passes no view, activity or click data, and reports with code 5001.
     */
    public final String collectSignalsBasic(Context context) {
        refreshIfStale();
        if (!hasValidConfig()) return "";
        long startTime = System.currentTimeMillis();
        String result;
        synchronized (signalGenerator) {
            Map<String, Object> params = new HashMap<>();
            params.put("ctx", context);
            params.put("aid", null);
            result = q5_2.f(signalGenerator.e(params));
        }
        long elapsed = System.currentTimeMillis() - startTime;
        eventLogger.c(5001, elapsed, result);
        return result;
    }

    /**
     * Synchronized on the collector. Without a stored entry the result stays false. Otherwise the
     * check passes only while the current epoch second is at or before config.D() and
     * signalGenerator.c accepts the entry by returning null. For example, D() = 1000 at second
     * 1001 keeps the result false.
     */
    public final synchronized boolean hasValidConfig() {
        if (initialized) return true;
        ConfigEntry configPair = configStore.b(1);
        if (configPair != null) {
            ie config = (ie) configPair.value;
            long nowSeconds = System.currentTimeMillis() / 1000;
            if (nowSeconds <= config.D() && signalGenerator.c(configPair) == null) {
                initialized = true;
            }
        }
        return initialized;
    }

    /**
     * Nothing happens within 3600 s of the last accepted fetch. Once initialized, a refresh is
     * also skipped when the generator holds no entry or the entry's D() is still at least an hour
     * ahead. For example, D() minus now = 7200 returns early, while 1800 queues a task. When not
     * initialized, any call made an hour or more after lastFetchTime queues a task.
     */
    public final void refreshIfStale() {
        long now = System.currentTimeMillis() / 1000;
        if (now - lastFetchTime <= 3600) return;
        if (initialized) {
            ConfigEntry pair = signalGenerator.a;
            if (pair == null) return;
            if (((ie) pair.value).D() - (System.currentTimeMillis() / 1000) >= 3600) return;
        }
        // Each qualifying call submits its own task; nothing here checks whether one is already
        // queued.
        executor.execute(new ConfigRefreshTask(this));
    }

    public static void fetchConfig(AdSignalCollector collector) {
        try {
            String packageName = null;
            String appId = null;
            // The stored entry's B() and C() values seed the client; both stay null when the store
            // has no entry 1.
            ConfigEntry pair = collector.configStore.b(1);
            if (pair != null) {
                packageName = ((ie) pair.value).B();
                appId = ((ie) pair.value).C();
            }
            Context ctx = collector.context;
            o5_2 logger = collector.eventLogger;
            RemoteConfigClient remoteConfig = new RemoteConfigClient(ctx, packageName, appId, logger);
            ConfigResponse responseData;
            try {
                // poll returns null after 50,000 ms with no response; an interrupt is reported
                // with code 2009 and handled the same way as no response.
                responseData = remoteConfig.responses.poll(50000L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                remoteConfig.logEvent(2009, remoteConfig.requestStart, e);
                responseData = null;
            }
            remoteConfig.logEvent(3004, remoteConfig.requestStart, null);
            // A missing response falls back to RemoteConfigClient.emptyResponse(); a null or empty
            // payload ends the fetch without changing any state.
            byte[] configData = (responseData == null ? RemoteConfigClient.emptyResponse() : responseData).payload;
            if (configData == null || configData.length == 0) return;
            fe loadedConfig = fe.w(ByteSequence.copyOf(configData), gc.b());
            boolean shouldUpdate = false;
            // An update needs a non-empty x().B(), x().C() and z().d() in the parsed config, and
            // it needs no stored entry, a null stored value, or a differing B or C. A response
            // that matches the stored B and C writes nothing and leaves lastFetchTime unchanged,
            // so later calls stay eligible to refresh.
            if (!loadedConfig.x().B().isEmpty() && !loadedConfig.x().C().isEmpty() && loadedConfig.z().d().length != 0) {
                ConfigEntry currentPair = collector.configStore.b(1);
                if (currentPair == null) {
                    shouldUpdate = true;
                } else {
                    ie currentConfig = (ie) currentPair.value;
                    shouldUpdate = currentConfig == null ||
                            !loadedConfig.x().B().equals(currentConfig.B()) ||
                            !loadedConfig.x().C().equals(currentConfig.C());
                }
            }
            if (!shouldUpdate) return;
            if (!collector.configStore.a(loadedConfig)) return;
            ConfigEntry newPair = collector.configStore.b(1);
            q5_2 gen = collector.signalGenerator;
            // Entry 1 is read again after the write, and the state is set only if
            // signalGenerator.c returns null for it. This is the same acceptance that
            // hasValidConfig uses, without the expiry check.
            if (gen.c(newPair) == null) {
                collector.initialized = true;
                collector.lastFetchTime = System.currentTimeMillis() / 1000;
            }
        } catch (ConfigParseException e) {
            collector.eventLogger.a(4002, 0L, e);
        }
    }
}
