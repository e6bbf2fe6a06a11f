package com.j.ble;

import com.device.ble.model.ScanDevice;

/**
 * Told of each speaker BleScanner finds, and of the scan's end.
 */
public interface ScanListener {
    void onDeviceFound(ScanDevice device);

    void onScanFinished();
}
