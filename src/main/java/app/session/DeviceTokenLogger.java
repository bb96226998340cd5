/*
 * Logs each device token it receives at debug level; the constructor ignores the application it is
 * given.
 */
package app.session;

import android.util.Log;

import com.zalvolio.rhymersblock.Global.RBApplication;

import app.listeners.DeviceTokenListener;

public class DeviceTokenLogger implements DeviceTokenListener {
    public DeviceTokenLogger(RBApplication application) {
    }

    @Override
    public void onDeviceTokenReceived(Object o) {
        Log.d("RBApplication", "received device token: " + (String) o);
    }
}
