package com.galsaza.utils;

import android.bluetooth.BluetoothAdapter;

/**
 * Whether the phone's Bluetooth is there and switched on.
 */
public class BleStatusUtil {
    public static boolean isReady() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
