// Stand-in for Google Mobile Ads: the SDK's loader singleton (q5_2). Nothing is loaded.
package ads;

import android.content.Context;

public class q5_2 {
    public static q5_2 l;

    public q5_2(int version) {
    }

    public void I(Context context, Object options) {
    }
}
