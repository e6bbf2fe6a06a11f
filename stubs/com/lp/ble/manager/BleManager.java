// Stand-in for the BLE library's BleManager (a device): reports the phone adapter's bonded devices as found (not
// those whose speaker stand-in was set up over Bluetooth) and connects to a bonded device.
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
            // A speaker on its network no longer advertises its setup.
            if (standin.Speaker.setUpOverBluetooth(device.getName())) continue;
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
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || !adapter.getBondedDevices().contains(device.getBluetoothDevice())) {
            callback.onConnectFail(device, new BleException("the phone is not bonded with the device"));
            return;
        }
        callback.onConnectSuccess(device, null, 0);
    }
}
