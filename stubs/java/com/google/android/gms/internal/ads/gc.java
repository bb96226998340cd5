// Stand-in for Google Mobile Ads: an internal of its ad-signal collection, named only by
// ads.AdSignalCollector (which nothing calls). The parser's extension registry.
package com.google.android.gms.internal.ads;

public class gc {
    public static gc b() {
        return new gc();
    }
}
