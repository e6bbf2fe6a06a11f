package com.device.ble.config;

import android.bluetooth.le.ScanSettings;

/**
 * How BleScanner scans: the service uuid to look for (none: every device), the Android scan
 * mode, and whether the BLE library scans instead of Android's scanner.
 */
public class BleScanConfig {
    private final String serviceUuid;
    private final int scanMode;
    private final boolean useLibraryScan;

    private BleScanConfig(Builder builder) {
        serviceUuid = builder.serviceUuid;
        scanMode = builder.scanMode;
        useLibraryScan = builder.useLibraryScan;
    }

    public String getServiceUuid() {
        return serviceUuid;
    }

    public int getScanMode() {
        return scanMode;
    }

    public boolean isUseLibraryScan() {
        return useLibraryScan;
    }

    public static class Builder {
        private String serviceUuid;
        private int scanMode = ScanSettings.SCAN_MODE_LOW_LATENCY;
        private boolean useLibraryScan;

        public BleScanConfig build() {
            return new BleScanConfig(this);
        }
    }
}
