// Stand-in for Google Mobile Ads internals: the pipeline step that passes a signal Bundle on
// unchanged (BundleResultTransform).
package ads;

import com.google.android.gms.internal.ads.d7_2;

public class BundleResultTransform implements d7_2 {
    public static final BundleResultTransform INSTANCE = new BundleResultTransform();

    @Override
    public Object apply(Object value) {
        return value;
    }
}
