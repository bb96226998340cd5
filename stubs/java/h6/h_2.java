// Stand-in for Google Play In-App Review: the review service (h6.h_2). b is the app's package and
// a the connection to the Play Store's review service, which this device does not have, so a is
// always null and every request fails.
package h6;

import android.content.Context;

public class h_2 {
    public static final t1.r_2 c = new t1.r_2("ReviewService");

    public final PlayStoreConnection a = null;
    public final String b;

    public h_2(Context context) {
        this.b = context.getPackageName();
    }

    /** The Play Store's review service; no instance exists here. */
    public interface PlayStoreConnection {
        void b(f_2 call, k6.h_2<?> source);
    }
}
