// Stand-in for Google Mobile Ads: an internal of its ad-signal collection, named only by
// ads.AdSignalCollector (which nothing calls). The signal generator: it has no config and produces no signals.
package com.google.android.gms.internal.ads;

import java.util.Map;

import ads.ConfigEntry;

public class q5_2 {
    public ConfigEntry a;
    public Object d = new Object();

    public static String f(Object signals) {
        return signals == null ? "" : String.valueOf(signals);
    }

    public Object e(Map<String, Object> params) {
        return null;
    }

    public Object c(ConfigEntry entry) {
        return "no config";
    }

    public void b(int event, Object detail, long startTime) {
    }

    public void d(int event, long startTime, Exception e) {
    }
}
