// Stand-in for the Play services task (y4.h_2) that carries the messaging token: e adds a success
// listener, called at once if the token is there, else when it arrives.
package y4;

import app.listeners.DeviceTokenListener;

import java.util.ArrayList;
import java.util.List;

public class h_2<T> {
    private T result;
    private boolean done;
    private final List<DeviceTokenListener> listeners = new ArrayList<>();

    public synchronized h_2<T> e(DeviceTokenListener listener) {
        if (done) {
            listener.onDeviceTokenReceived(result);
        } else {
            listeners.add(listener);
        }
        return this;
    }

    public synchronized void setResult(T value) {
        result = value;
        done = true;
        for (DeviceTokenListener listener : listeners) {
            listener.onDeviceTokenReceived(value);
        }
        listeners.clear();
    }
}
