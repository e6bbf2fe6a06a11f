// Stand-in for FastBle's BleDevice, with the obfuscated member names the code calls.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {
    private final BluetoothDevice device;
    private final int rssi;
    private final byte[] scanRecord;

    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    // the Android device
    public BluetoothDevice a() {
        return device;
    }

    // the device's key, its MAC address
    public String d() {
        return device == null ? "" : device.getAddress();
    }

    public int e() {
        return rssi;
    }

    public byte[] f() {
        return scanRecord;
    }
}
