// Stand-in for FastBle's connect callback (obfuscated com.d.a.b.b).
package com.d.a.b;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

public abstract class b {
    // connecting started
    public abstract void a();

    // connecting failed
    public abstract void a(BleDevice bleDevice, BleException exception);

    // connected
    public abstract void a(BleDevice bleDevice, BluetoothGatt gatt, int status);

    // disconnected
    public abstract void a(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
