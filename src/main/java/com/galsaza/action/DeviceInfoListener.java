package com.galsaza.action;

/**
 * Listener a caller hands to DeviceActions.requestDeviceInfo. The request does not report to it
 * yet, so it names no callback.
 */
public interface DeviceInfoListener {
}
