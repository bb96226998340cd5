// Stand-in for Google Mobile Ads: the SDK's log (b.g_2).
package b;

import android.util.Log;

public class g_2 {
    public static void u(String message) {
        Log.w("Ads", message);
    }

    public static void p(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
