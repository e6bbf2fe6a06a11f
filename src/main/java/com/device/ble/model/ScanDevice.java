/*
 * A mutable record of one scan hit: the Bluetooth device, an id, the payload and raw scan record
 * bytes, the signal strength and a protocol flag. It is filled through a builder.
 */
package com.device.ble.model;

import android.bluetooth.BluetoothDevice;

/**
 * A speaker seen in a BLE scan. A protocol 2.0 speaker sends a payload whose first byte is 2;
 * others are told apart by their scan record.
 */
public class ScanDevice {
    public BluetoothDevice device;
    public String deviceId;
    public byte[] payload;
    public byte[] scanRecord;
    /**
     * Signal strength as the scan reports it, in dBm.
     */
    public int rssi;
    public boolean googleProtocol;

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Example: payload {2, ...} counts as version 2, while {1, ...}, an empty array or null does
     * not.
     */
    public boolean isProtocolV2() {
        return payload != null && payload.length > 0 && payload[0] == 2;
    }

    /**
     * The builder fills one instance created with it, so each build returns that same object and
     * any later setter call changes it.
     */
    public static class Builder {
        private final ScanDevice device = new ScanDevice();

        public Builder setDevice(BluetoothDevice bluetoothDevice) {
            device.device = bluetoothDevice;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            device.deviceId = deviceId;
            return this;
        }

        /**
         * Arrays are kept by reference, not copied, so later writes to the caller's array show
         * through.
         */
        public Builder setPayload(byte[] payload) {
            device.payload = payload;
            return this;
        }

        public Builder setScanRecord(byte[] scanRecord) {
            device.scanRecord = scanRecord;
            return this;
        }

        public Builder setRssi(int rssi) {
            device.rssi = rssi;
            return this;
        }

        public Builder setGoogleProtocol(boolean googleProtocol) {
            device.googleProtocol = googleProtocol;
            return this;
        }

        public ScanDevice build() {
            return device;
        }
    }
}
