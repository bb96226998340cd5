/*
 * Converts an IBinder into a ProClickListener for the native ad view delegate creator interface. A
 * null binder gives null. If queryLocalInterface with that descriptor returns a ProClickListener,
 * that object is used directly; otherwise the binder is wrapped in a new RefreshesClickListener.
 */
package ads;

import android.os.IBinder;
import android.os.IInterface;

import qualevel.RemoteInterfaceCreator;

public final class NativeAdViewDelegateCreatorStub extends RemoteInterfaceCreator {
    public NativeAdViewDelegateCreatorStub() {
        super("com.google.android.gms.ads.NativeAdViewDelegateCreatorImpl");
    }

    @Override
    public final Object asInterface(IBinder iBinder) {
        ProClickListener proClickListener;
        if (iBinder == null) {
            return null;
        }
        IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.INativeAdViewDelegateCreator");
        if (iInterface instanceof ProClickListener) {
            proClickListener = (ProClickListener) iInterface;
        } else {
            proClickListener = new RefreshesClickListener(iBinder);
        }
        return proClickListener;
    }
}
