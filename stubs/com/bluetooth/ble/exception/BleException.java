// Stand-in for the BLE library's BleException: why a connection failed.
package com.bluetooth.ble.exception;

public class BleException {
    private final String description;

    public BleException(String description) {
        this.description = description;
    }
}
