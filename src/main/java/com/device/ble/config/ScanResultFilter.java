/*
 * A single check on one ScanDevice that answers true or false.
 */
package com.device.ble.config;

import com.device.ble.model.ScanDevice;

public interface ScanResultFilter {
    boolean accept(ScanDevice result);
}
