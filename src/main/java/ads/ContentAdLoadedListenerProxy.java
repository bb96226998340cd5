/*
 * Binder proxy for the content-ad-loaded listener interface: onContentAdLoaded writes the ad as an
 * interface into a parcel from obtainParcel and hands that parcel to sendTransaction with code 1.
 */
package ads;

import android.os.IBinder;
import android.os.Parcel;

public final class ContentAdLoadedListenerProxy extends BinderProxyBase implements ContentAdLoadedListener {
    public ContentAdLoadedListenerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.formats.client.IOnContentAdLoadedListener", 0);
    }

    @Override
    public final void onContentAdLoaded(ContentAdInterface contentAd) {
        Parcel parcel = this.obtainParcel();
        ParcelUtil.writeInterface(parcel, contentAd);
        this.sendTransaction(1, parcel);
    }
}
