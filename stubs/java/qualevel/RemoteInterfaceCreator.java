// Stand-in for Google Play services' remote creator (qualevel.RemoteInterfaceCreator): names the
// class that creates a remote interface and turns its Binder into that interface.
package qualevel;

import android.os.IBinder;

public abstract class RemoteInterfaceCreator {
    public final String className;

    public RemoteInterfaceCreator(String className) {
        this.className = className;
    }

    public abstract Object asInterface(IBinder binder);
}
