package app.listeners;

/**
 * Receives the push device token once the messaging service has one.
 */
public interface DeviceTokenListener {
    void onDeviceTokenReceived(Object token);
}
