// Stand-in for FastBle's BleManager (obfuscated com.d.a.a): scans with Android's scanner, connects
// with connectGatt and discovers the services, and sends writes in packets of 20 bytes to a connected device;
// what is written reaches the speaker stand-in of the device's name (standin.Speaker.bluetoothWrite).
package com.d.a;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.exception.OtherException;
import com.d.a.b.b;
import com.d.a.b.i;
import com.d.a.b.k;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class a {
    private static final a instance = new a();
    private static final int PACKET_SIZE = 20;

    private Context context;
    private com.d.a.c.b rule = new com.d.a.c.b(10000, null);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, BluetoothGatt> gatts = new HashMap<>();
    private ScanCallback scanCallback;
    private i scanListener;
    private final List<BleDevice> found = new ArrayList<>();

    public static a m() {
        return instance;
    }

    // init
    public void a(Context context) {
        this.context = context.getApplicationContext();
    }

    // initScanRule
    public void a(com.d.a.c.b rule) {
        this.rule = rule;
    }

    // scan
    public void a(final i callback) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            callback.a(false);
            return;
        }
        List<ScanFilter> filters = new ArrayList<>();
        if (rule.serviceUuids != null) {
            for (UUID uuid : rule.serviceUuids) {
                filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid)).build());
            }
        }
        found.clear();
        scanListener = callback;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BleDevice device = new BleDevice(result.getDevice(), result.getRssi(),
                        result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
                // Every result is kept here, so a device seen twice is listed twice at scan end;
                // FastBle lists each device once.
                found.add(device);
                callback.a(device);
            }
        };
        scanner.startScan(filters, new ScanSettings.Builder().build(), scanCallback);
        callback.a(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scanListener == callback) {
                    a();
                }
            }
        }, rule.scanTimeout);
    }

    // cancelScan
    public void a() {
        if (scanCallback == null) {
            return;
        }
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (adapter != null && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
        i listener = scanListener;
        scanCallback = null;
        scanListener = null;
        listener.a(new ArrayList<>(found));
    }

    // connect
    public BluetoothGatt a(BleDevice bleDevice, b callback) {
        callback.a();
        BluetoothGatt gatt = bleDevice.a().connectGatt(context, false, new BluetoothGattCallback() {
        });
        if (gatt == null) {
            callback.a(bleDevice, new OtherException("connect fail"));
            return null;
        }
        gatt.discoverServices();
        gatts.put(bleDevice.d(), gatt);
        // In this stub success is reported as soon as connectGatt returns, whereas FastBle waits
        // until the link is up and services are discovered; the GATT callback here is empty, so no
        // disconnect is ever reported.
        callback.a(bleDevice, gatt, BluetoothGatt.GATT_SUCCESS);
        return gatt;
    }

    // write
    public void a(BleDevice bleDevice, String serviceUuid, String characteristicUuid, byte[] data, boolean split,
                  boolean splitWrite, boolean sendNextWhenLastSuccess, long intervalBetweenTwoPackage, k callback) {
        if (!gatts.containsKey(bleDevice.d())) {
            callback.a(new BleException(103, "This device not connect!"));
            return;
        }
        List<byte[]> packets = new ArrayList<>();
        int size = split ? PACKET_SIZE : Math.max(data.length, 1);
        for (int start = 0; start < data.length; start += size) {
            packets.add(Arrays.copyOfRange(data, start, Math.min(data.length, start + size)));
        }
        try {
            // In this stub the whole data goes to the speaker by device name, ignoring the UUIDs,
            // splitWrite, the wait for success and the interval; FastBle writes each packet to the
            // characteristic.
            standin.Speaker.bluetoothWrite(bleDevice.a().getName(), data);
        } catch (java.io.IOException e) {
            callback.a(new OtherException(e.toString()));
            return;
        }
        for (int n = 0; n < packets.size(); n++) {
            callback.a(n + 1, packets.size(), packets.get(n));
        }
        callback.a(packets.size());
    }
}
