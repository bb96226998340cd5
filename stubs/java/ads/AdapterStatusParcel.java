// Stand-in for Google Mobile Ads internals: one adapter's initialisation status, as sent across a
// Binder (AdapterStatusParcel): its class name and whether it is ready.
package ads;

import android.os.Parcel;
import android.os.Parcelable;

public class AdapterStatusParcel implements Parcelable {
    public final String adapterClass;
    public final boolean ready;

    public AdapterStatusParcel(String adapterClass, boolean ready) {
        this.adapterClass = adapterClass;
        this.ready = ready;
    }

    public static final Creator<AdapterStatusParcel> CREATOR = new Creator<AdapterStatusParcel>() {
        @Override
        public AdapterStatusParcel createFromParcel(Parcel in) {
            return new AdapterStatusParcel(in.readString(), in.readInt() != 0);
        }

        @Override
        public AdapterStatusParcel[] newArray(int size) {
            return new AdapterStatusParcel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(adapterClass);
        out.writeInt(ready ? 1 : 0);
    }
}
