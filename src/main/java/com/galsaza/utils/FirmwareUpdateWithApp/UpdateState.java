package com.galsaza.utils.FirmwareUpdateWithApp;

/**
 * Whether the upgrade page still follows a firmware update; an update started sets it, the page
 * clears it when it goes away and the update's polling then ends.
 */
public class UpdateState {
    public static volatile boolean keepRunning;
}
