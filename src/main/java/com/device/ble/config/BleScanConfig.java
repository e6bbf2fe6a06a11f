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
    private final boolean autoConnect;
    private final int retryCount;

    private BleScanConfig(Builder builder) {
        serviceUuid = builder.serviceUuid;
        scanMode = builder.scanMode;
        useLibraryScan = builder.useLibraryScan;
        autoConnect = builder.autoConnect;
        retryCount = builder.retryCount;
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

    /** Whether a found speaker is connected to at once. */
    public boolean isAutoConnect() {
        return autoConnect;
    }

    /** How often a failed connection is tried again. */
    public int getRetryCount() {
        return retryCount;
    }

    public static class Builder {
        private String serviceUuid;
        private int scanMode = ScanSettings.SCAN_MODE_LOW_LATENCY;
        private boolean useLibraryScan;
        private boolean autoConnect;
        private int retryCount;

        public Builder setAutoConnect(boolean autoConnect) {
            this.autoConnect = autoConnect;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public BleScanConfig build() {
            return new BleScanConfig(this);
        }
    }
}
