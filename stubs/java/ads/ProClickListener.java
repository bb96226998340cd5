// Stand-in for Google Mobile Ads internals: the native-ad view delegate creator
// (ads.ProClickListener).
package ads;

import android.os.IInterface;

public interface ProClickListener extends IInterface {
}
