// Stand-in for Google Mobile Ads: the post that reports initialisation to the listener (sm0); the
// listener has nothing to call.
package ads;

import com.google.android.gms.internal.ads.xf;

public class sm0 implements Runnable {
    public sm0(xf manager, r3.b_2 listener) {
    }

    @Override
    public void run() {
    }
}
