// Stand-in for Google Mobile Ads: the SDK's flag table (mv0). m2 says that the initialisation
// functionality is available.
package ads;

import android.content.Context;

public class mv0 {
    public static final dv0<Boolean> m2 = new dv0<>(Boolean.TRUE);

    public static void a(Context context) {
    }
}
