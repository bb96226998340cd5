// Stand-in for Google Mobile Ads: the settings service (et0). Initialisation completes at once
// and no ad network is reached.
package ads;

import android.os.RemoteException;

public class et0 {
    public void X3(ju0 listener) {
    }

    public void T3(a7_2 adapters) {
    }

    public void L() {
    }

    public void J0(Object context, l4.b_2<?> callback) {
    }

    public String C5() throws RemoteException {
        return "0";
    }
}
