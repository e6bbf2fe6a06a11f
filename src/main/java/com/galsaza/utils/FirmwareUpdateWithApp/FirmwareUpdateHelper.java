package com.galsaza.utils.FirmwareUpdateWithApp;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

/**
 * Picks the speaker the upgrade page updates: the upgrade page works on the app's last device.
 */
public class FirmwareUpdateHelper {

    public static void setUpgradeDevice(DeviceItem device) {
        WAApplication.instance.lastDevice = device;
    }
}
