/*
 * Runnable that retries a connection: it logs, calls the owner's onReconnect first, then passes
 * the stored device together with the same owner object to com.d.a.a.m().a.
 */
package com.j.ble;

import com.clj.fastble.data.BleDevice;
import com.device.ble.util.LogUtils;

class ReconnectTask implements Runnable {

    final BleServiceManager.ConnectCallback owner;

    final BleDevice bleDevice;

    ReconnectTask(BleServiceManager.ConnectCallback connectCallback, BleDevice bleDevice1) {
        owner = connectCallback;
        bleDevice = bleDevice1;
    }

    @Override
    public void run() {
        LogUtils.e("LPBLEServiceManager", BleSdkManager.getLogPrefix() + owner.service.getDeviceTag() + "onConnectFail recononect to remote device");
        owner.onReconnect();
        com.d.a.a.m().a(bleDevice, owner);
    }
}
