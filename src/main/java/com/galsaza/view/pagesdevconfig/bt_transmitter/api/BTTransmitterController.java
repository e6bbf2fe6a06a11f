/*
 * Turns each transmitter call into a raw command string and sends it through DeviceActions with
 * the caller's callback.
 */
package com.galsaza.view.pagesdevconfig.bt_transmitter.api;

import com.galsaza.action.DeviceActions;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.callback.ResponseCallback;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTStatus;

/**
 * Sends the Bluetooth transmitter commands over the speaker's HTTP command API.
 */
public class BTTransmitterController implements BTTransmitterApi {

    @Override
    public void disconnectDevice(DeviceItem device, String address, ResponseCallback callback) {
        // A null address gives plain "btDisconnect"; otherwise the address follows
        // "btDisconnect:".
        DeviceActions.sendRawCommand(device, "btDisconnect" + (address == null ? "" : ":" + address), callback);
    }

    @Override
    public void setStatus(DeviceItem device, BTStatus status, ResponseCallback callback) {
        // For example, an mServer of 3 is sent as "btSetStatus:server=3".
        DeviceActions.sendRawCommand(device, "btSetStatus:server=" + status.mServer, callback);
    }
}
