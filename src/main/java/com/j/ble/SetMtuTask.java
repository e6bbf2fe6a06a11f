/*
 * Runnable that logs and then asks the owning service to set the MTU for the device captured at
 * construction, so the request can be posted and run later.
 */
package com.j.ble;

import com.clj.fastble.data.BleDevice;
import com.device.ble.util.LogUtils;

/**
 * 请求重新设置mtu
 */
class SetMtuTask implements Runnable {
    final BleServiceManager.ConnectCallback owner;
    final BleDevice bleDevice;

    SetMtuTask(BleServiceManager.ConnectCallback connectCallback, BleDevice bleDevice) {
        owner = connectCallback;
        this.bleDevice = bleDevice;
    }

    @Override
    public void run() {
        LogUtils.d("LPBLEServiceManager", BleSdkManager.getLogPrefix() + String.valueOf(owner.service.connectListener) +
                owner.service.getDeviceTag() + "onConnectSuccess setMtu");
        owner.service.setMtu(bleDevice);
    }
}
