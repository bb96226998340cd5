// Stand-in for Google Mobile Ads internals: the ad view that takes a click (t2_2).
package com.google.android.gms.internal.ads;

import android.view.View;

public interface t2_2 {
    void F0(View view);
}
