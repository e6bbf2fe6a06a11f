/*
 * Runnable that hands a failed connection's GATT object and status to the owning service's connect
 * listener, and does nothing when no listener is set.
 */
package com.j.ble;

import android.bluetooth.BluetoothGatt;

class ConnectFailNotifier implements Runnable {

    final BleServiceManager.ConnectCallback owner;

    final BluetoothGatt gatt;

    final int status;

    ConnectFailNotifier(BleServiceManager.ConnectCallback connectCallback, BluetoothGatt bluetoothGatt, int i) {
        owner = connectCallback;
        gatt = bluetoothGatt;
        status = i;
    }

    @Override
    public void run() {
        if (owner.service.connectListener != null)
            owner.service.connectListener.onConnectResult(gatt, status);
    }
}
