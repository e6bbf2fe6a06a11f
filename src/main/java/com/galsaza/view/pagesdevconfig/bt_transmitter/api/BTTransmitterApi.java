package com.galsaza.view.pagesdevconfig.bt_transmitter.api;

import com.galsaza.model.DeviceItem;
import com.galsaza.utils.callback.ResponseCallback;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTStatus;

/**
 * Commands to a speaker's Bluetooth transmitter.
 */
public interface BTTransmitterApi {
    /** Disconnects the Bluetooth device at address, or the connected one when address is null. */
    void disconnectDevice(DeviceItem device, String address, ResponseCallback callback);

    void setStatus(DeviceItem device, BTStatus status, ResponseCallback callback);
}
