package com.galsaza.utils.silenceupgrade;

import com.galsaza.action.DeviceActions;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.callback.ResponseCallback;

/**
 * Turns a speaker's silent upgrade on with its window ("start-end") or off (an empty window).
 */
public class SilenceUpgradeManager {

    public static void enable(DeviceItem device, String time, ResponseCallback callback) {
        DeviceActions.setRemoteSilenceUpdateTime(device, time, callback);
    }

    public static void cancel(DeviceItem device, ResponseCallback callback) {
        DeviceActions.setRemoteSilenceUpdateTime(device, "", callback);
    }
}
