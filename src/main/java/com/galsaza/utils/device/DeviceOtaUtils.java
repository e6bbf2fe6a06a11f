package com.galsaza.utils.device;

import com.galsaza.model.DeviceItem;

/**
 * Which firmware update a speaker takes.
 */
public class DeviceOtaUtils {

    /** A speaker running its backup build (after a failed upgrade) is updated by the backup OTA page. */
    public static boolean isBackupOta(DeviceItem device) {
        return device != null && device.devStatus != null && device.devStatus.isBuildBackup();
    }
}
