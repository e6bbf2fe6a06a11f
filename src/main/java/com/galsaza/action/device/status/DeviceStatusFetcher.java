/*
 * Passes the outcome of one DeviceActions.getDeviceProperty request straight to the caller's
 * listener, with onStatus for success and onError for failure. The single shared instance keeps no
 * state, so parallel requests do not affect each other.
 */
package com.galsaza.action.device.status;

import com.galsaza.action.DeviceActions;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;

/**
 * Asks a speaker for its status (getStatusEx) and hands the parsed status to a listener on the
 * main thread.
 */
public class DeviceStatusFetcher {
    private static final DeviceStatusFetcher instance = new DeviceStatusFetcher();

    public interface DeviceStatusListener {
        void onStatus(DeviceProperty status);

        void onError(Throwable error);
    }

    public static DeviceStatusFetcher getInstance() {
        return instance;
    }

    public void requestStatus(DeviceItem device, final DeviceStatusListener listener) {
        DeviceActions.getDeviceProperty(device, new DeviceActions.PropertyCallback() {
            @Override
            public void onSuccess3(String body, DeviceProperty property) {
                listener.onStatus(property);
            }

            @Override
            public void onFailure(Throwable error) {
                listener.onError(error);
            }
        });
    }
}
