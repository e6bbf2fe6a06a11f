/*
 * Runnable that logs and then asks the owning service to enable notifications for the device it
 * was built with. The device is fixed at construction, so the task acts on it even if it runs
 * later.
 */
package com.j.ble;

import com.clj.fastble.data.BleDevice;
import com.device.ble.util.LogUtils;

/**
 * 请求设置remote 打开通知
 */
class EnableNotifyTask implements Runnable {

    final BleServiceManager.ConnectCallback owner;
    final BleDevice bleDevice;

    EnableNotifyTask(BleServiceManager.ConnectCallback connectCallback, BleDevice bleDevice) {
        owner = connectCallback;
        this.bleDevice = bleDevice;
    }

    @Override
    public void run() {
        LogUtils.d("LPBLEServiceManager", BleSdkManager.getLogPrefix() + String.valueOf(owner.service.connectListener) +
                owner.service.getDeviceTag() + "onConnectSuccess enableNotify");
        owner.service.enableNotify(bleDevice);
    }
}
