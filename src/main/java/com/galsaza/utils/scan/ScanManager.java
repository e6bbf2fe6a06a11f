/*
 * start sets up the BLE SDK and begins a scan whose callback appends each reported device to one
 * shared list. getFoundDevices hands out copies of that list, and stop ends the scan. Neither stop
 * nor a new start clears the list, so a device reported twice appears twice.
 */
package com.galsaza.utils.scan;

import android.content.Context;

import com.device.ble.model.ScanDevice;
import com.j.ble.BleScanner;
import com.j.ble.BleSdkManager;
import com.j.ble.ScanListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks for speakers waiting for set-up over Bluetooth LE while the app runs, and keeps the ones
 * found.
 */
public class ScanManager {
    private static final ScanManager instance = new ScanManager();
    private final List<ScanDevice> found = new ArrayList<>();

    public static ScanManager getInstance() {
        return instance;
    }

    public void start(Context context) {
        // The application context, so the SDK holds no activity.
        BleSdkManager.getInstance().init(context.getApplicationContext());
        BleScanner.getInstance().startScan(new ScanListener() {
            @Override
            public void onDeviceFound(ScanDevice device) {
                // Adds and copies lock the same list, so a copy never sees it mid-change.
                synchronized (found) {
                    found.add(device);
                }
            }

            @Override
            public void onScanFinished() {
            }
        });
    }

    public void stop() {
        BleScanner.getInstance().stopScan();
    }

    /** The speakers found since start. */
    public List<ScanDevice> getFoundDevices() {
        synchronized (found) {
            return new ArrayList<>(found);
        }
    }
}
