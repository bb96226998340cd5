// Stand-in for Google Mobile Ads: an internal of its ad-signal collection, named only by
// ads.AdSignalCollector (which nothing calls). The event logger: logs nothing.
package com.google.android.gms.internal.ads;

public class o5_2 {
    public void c(int event, long elapsed, String result) {
    }

    public void a(int event, long elapsed, Exception e) {
    }
}
