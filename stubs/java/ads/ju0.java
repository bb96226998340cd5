// Stand-in for Google Mobile Ads: the wrapper of the initialisation listener (ju0).
package ads;

import com.google.android.gms.internal.ads.xf;

public class ju0 {
    public ju0(xf manager, r3.b_2 listener, Object extra) {
    }
}
