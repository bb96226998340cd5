// Stand-in for Google Mobile Ads internals: the proxy of a remote native-ad view delegate creator
// (RefreshesClickListener).
package ads;

import android.os.IBinder;

public class RefreshesClickListener extends BinderProxyBase implements ProClickListener {
    public RefreshesClickListener(IBinder remote) {
        super(remote, "com.google.android.gms.ads.internal.formats.client.INativeAdViewDelegateCreator", 0);
    }
}
