// Stand-in for Google Mobile Ads: the SDK's main-thread handler (df).
package ads;

import android.os.Handler;
import android.os.Looper;

public class df {
    public static final Handler b = new Handler(Looper.getMainLooper());
}
