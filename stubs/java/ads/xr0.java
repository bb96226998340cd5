// Stand-in for Google Mobile Ads: the call that creates the settings service (xr0). b gives a
// local service that reaches no ad network.
package ads;

import android.content.Context;

public class xr0 {
    public xr0(tr0 factory, Context context) {
    }

    public Object b(Context context, boolean remote) {
        return new et0();
    }
}
