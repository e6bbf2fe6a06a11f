// Stand-in for the BLE library's BleDevice: a found Bluetooth device and its advertised type.
package com.bluetooth.ble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {
    private final BluetoothDevice device;
    private final int deviceType;

    public BleDevice(BluetoothDevice device, int deviceType) {
        this.device = device;
        this.deviceType = deviceType;
    }

    public BluetoothDevice getBluetoothDevice() {
        return device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getDeviceType() {
        return deviceType;
    }
}
