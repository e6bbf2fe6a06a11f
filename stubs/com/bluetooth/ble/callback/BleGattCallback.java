// Stand-in for the BLE library's connection callback.
package com.bluetooth.ble.callback;

import android.bluetooth.BluetoothGatt;

import com.bluetooth.ble.data.BleDevice;
import com.bluetooth.ble.exception.BleException;

public abstract class BleGattCallback {
    public abstract void onStartConnect();

    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
