package com.galsaza.action.toggle;

import com.galsaza.action.DeviceActions;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.callback.ResponseCallback;

/**
 * Turns a speaker setting on or off: the command for the new state is sent as given.
 */
public class SwitchActions {

    public static void setSwitchState(DeviceItem device, String command, ResponseCallback callback) {
        DeviceActions.sendRawCommand(device, command, callback);
    }
}
