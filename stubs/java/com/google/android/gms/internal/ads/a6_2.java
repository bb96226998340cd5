// Stand-in for Google Mobile Ads: an internal of its ad-signal collection, named only by
// ads.AdSignalCollector (which nothing calls). The config store: holds no config and accepts none.
package com.google.android.gms.internal.ads;

import ads.ConfigEntry;

public class a6_2 {
    public ConfigEntry b(int slot) {
        return null;
    }

    public boolean a(fe config) {
        return false;
    }
}
