// Stand-in for Google Mobile Ads: an internal of its ad-signal collection, named only by
// ads.AdSignalCollector (which nothing calls). A stored config's header.
package com.google.android.gms.internal.ads;

public class ie {
    public String B() {
        return "";
    }

    public String C() {
        return "";
    }

    public long D() {
        return 0L;
    }
}
