// Stand-in for Google Mobile Ads internals: the ad that records a click (v1_2).
package com.google.android.gms.internal.ads;

public interface v1_2 {
    void K();
}
