// Stand-in for the BLE library's BleManager (a device): scans through the phone's Bluetooth adapter.
package com.lp.ble.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.bluetooth.ble.callback.BleGattCallback;
import com.bluetooth.ble.callback.BleScanCallback;
import com.bluetooth.ble.data.BleDevice;
import com.bluetooth.ble.exception.BleException;

import java.util.ArrayList;
import java.util.List;

public class BleManager {
    private static final BleManager instance = new BleManager();
    private BleScanCallback scanCallback;
    private final List<BleDevice> found = new ArrayList<>();

    public static BleManager getInstance() {
        return instance;
    }

    /** Starts a scan; the bonded devices of the adapter are reported as found. */
    public void scan(BleScanCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        boolean ok = adapter != null && adapter.isEnabled();
        scanCallback = ok ? callback : null;
        found.clear();
        callback.onScanStarted(ok);
        if (!ok) return;
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (scanCallback != callback) break;
            BleDevice bleDevice = new BleDevice(device, 0);
            found.add(bleDevice);
            callback.onLeScan(bleDevice);
            callback.onScanning(bleDevice);
        }
    }

    public void stopScan() {
        BleScanCallback callback = scanCallback;
        scanCallback = null;
        if (callback != null) {
            callback.onScanFinished(new ArrayList<>(found));
        }
    }

    public void connect(BleDevice device, BleGattCallback callback) {
        callback.onStartConnect();
        callback.onConnectFail(device, new BleException("no GATT connection on this phone"));
    }
}
