// Stand-in for Google Play In-App Review: the review service (h6.h_2). b is the app's package and
// a the connection to the Play Store's review service. There is no Play Store here: the
// connection answers each request at once with (empty) review info, and launching the review flow
// (h6.d_2) shows no screen.
package h6;

import android.content.Context;

public class h_2 {
    public static final t1.r_2 c = new t1.r_2("ReviewService");

    @SuppressWarnings("unchecked")
    public final PlayStoreConnection a = (call, source) -> ((k6.h_2<Object>) source).a.setResult(new Object());
    public final String b;

    public h_2(Context context) {
        this.b = context.getPackageName();
    }

    /** The Play Store's review service. */
    public interface PlayStoreConnection {
        void b(f_2 call, k6.h_2<?> source);
    }
}
