package com.galsaza.action.backup;

import android.app.Activity;

import com.galsaza.action.DeviceActions;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;

/**
 * Checks whether a speaker left on its backup firmware can take the update: it must answer its
 * status and report a new version to load. The result comes on the activity's main thread.
 */
public class BackupFirmwareChecker {

    public static void check(final Activity activity, DeviceItem device, final BackupCheckListener listener) {
        DeviceActions.fetchDeviceProperty(device, new DeviceActions.PropertyCallback() {
            @Override
            public void onSuccess3(String body, final DeviceProperty property) {
                report(activity, listener, property.hasNewVersion());
            }

            @Override
            public void onFailure(Throwable error) {
                report(activity, listener, false);
            }
        });
    }

    private static void report(Activity activity, final BackupCheckListener listener, final boolean success) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onResult(success);
            }
        });
    }
}
