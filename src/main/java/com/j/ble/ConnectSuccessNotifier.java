/*
 * Runnable that reports a successful connection: it logs the listener and device tag, then passes
 * the GATT object and status to the owning service's connect listener if one is set.
 */
package com.j.ble;

import android.bluetooth.BluetoothGatt;

import com.device.ble.util.LogUtils;

/**
 * 连接成功的方法
 */
class ConnectSuccessNotifier implements Runnable {

    final BleServiceManager.ConnectCallback owner;

    final BluetoothGatt gatt;

    final int status;

    ConnectSuccessNotifier(BleServiceManager.ConnectCallback connectCallback, BluetoothGatt bluetoothGatt, int i) {
        owner = connectCallback;
        gatt = bluetoothGatt;
        status = i;
    }

    @Override
    public void run() {
        LogUtils.d("LPBLEServiceManager", BleSdkManager.getLogPrefix() + String.valueOf(owner.service.connectListener) +
                owner.service.getDeviceTag() + "onConnectSuccess callback");
        // Makes the same listener call as ConnectFailNotifier; the two differ only in the log
        // line.
        if (owner.service.connectListener != null)
            owner.service.connectListener.onConnectResult(gatt, status);
    }
}
