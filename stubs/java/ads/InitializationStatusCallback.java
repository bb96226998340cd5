// Stand-in for Google Mobile Ads internals: the callback for the SDK's initialisation status
// (InitializationStatusCallback).
package ads;

import android.os.IInterface;

public interface InitializationStatusCallback extends IInterface {
}
