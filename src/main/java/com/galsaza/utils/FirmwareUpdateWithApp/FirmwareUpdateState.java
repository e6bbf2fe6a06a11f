package com.galsaza.utils.FirmwareUpdateWithApp;

/**
 * Whether a firmware update of a device is in progress. While it is, no forced upgrade screen is
 * opened; the upgrade screen clears it when it closes.
 */
public class FirmwareUpdateState {
    public static volatile boolean isUpdating;
    /** The update being opened is the repair of a speaker left on its backup build. */
    public static volatile boolean fromBackup;
}
