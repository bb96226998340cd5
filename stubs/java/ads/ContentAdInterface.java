// Stand-in for Google Mobile Ads internals: a loaded content ad, passed across a Binder
// (ContentAdInterface).
package ads;

import android.os.IInterface;

public interface ContentAdInterface extends IInterface {
}
