// Stand-in for Google Mobile Ads internals: writes a Binder interface into a parcel (ParcelUtil).
package ads;

import android.os.IInterface;
import android.os.Parcel;

public class ParcelUtil {
    public static void writeInterface(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
