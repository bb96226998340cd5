// Stand-in for Google Mobile Ads: the settings callback (a4.m_2).
package a4;

import android.content.Context;

import com.google.android.gms.internal.ads.xf;

public class m_2 {
    public m_2(xf manager, Context context) {
    }
}
