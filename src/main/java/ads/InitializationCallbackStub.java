/*
 * Receiving side of the initialization callback interface. dispatchTransaction returns false for
 * any code other than 1; for code 1 it reads a typed list of AdapterStatusParcel and passes it to
 * onInitializationFinished.
 */
package ads;

import android.os.Parcel;

import java.util.ArrayList;

public abstract class InitializationCallbackStub extends BinderStubBase implements InitializationStatusCallback {
    public InitializationCallbackStub() {
        super("com.google.android.gms.ads.internal.initialization.IInitializationCallback");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        ArrayList statusList = data.createTypedArrayList(AdapterStatusParcel.CREATOR);
        // Any concrete subclass must also be an InitializationCallbackImpl, or this cast throws
        // ClassCastException.
        InitializationCallbackImpl callback = (InitializationCallbackImpl) this;
        callback.onInitializationFinished(statusList);
        reply.writeNoException();
        return true;
    }
}
