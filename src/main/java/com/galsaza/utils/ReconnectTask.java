package com.galsaza.utils;

import com.galsaza.model.DeviceItem;

/**
 * Posted by WifiConnector after a network was configured; starts the ReconnectThread that checks
 * whether the phone joined the device's network and reports to the callback.
 */
class ReconnectTask implements Runnable {
    final WifiConnector connector;
    final DeviceItem item;
    final WifiConnector.ConnectCallback callback;

    ReconnectTask(WifiConnector connector, DeviceItem item, WifiConnector.ConnectCallback callback) {
        this.connector = connector;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public void run() {
        new ReconnectThread(this).start();
    }
}
