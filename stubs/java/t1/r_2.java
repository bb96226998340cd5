// Stand-in for Google Play In-App Review: its log (t1.r_2).
package t1;

import android.util.Log;

public class r_2 {
    private final String tag;

    public r_2(String tag) {
        this.tag = tag;
    }

    public void d(String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public void b(String message) {
        Log.e(tag, message);
    }
}
