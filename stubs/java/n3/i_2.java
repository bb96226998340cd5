// Stand-in for Google Mobile Ads: the interstitial ad (n3.i_2). With no ad network, every load
// fails with "no fill" (3), reported on the main thread, and no ad is ever shown.
package n3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class i_2 {
    private a_2 listener;

    public i_2(Context context) {
    }

    public void c(String adUnitId) {
    }

    public void a(c_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.b(3);
            }
        });
    }

    public void b(a_2 listener) {
        this.listener = listener;
    }

    public void e() {
    }
}
