package com.galsaza.service;

import com.galsaza.utils.callback.ResponseCallback;

/**
 * Result of the start-up commands UpnpDeviceManager sends to some hardware; a failure is only
 * reported, the device stays in the list.
 */
public class InitCommandCallback extends ResponseCallback {
    private final UpnpDeviceManager manager;

    public InitCommandCallback(UpnpDeviceManager manager) {
        this.manager = manager;
    }

    public UpnpDeviceManager getManager() {
        return manager;
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
    }
}
