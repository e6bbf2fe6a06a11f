/*
 * Checks whether the speaker needs an update, then runs a FirmwareUpdater and turns each status it
 * reports into calls on the listener. The shared flag UpdateState.keepRunning lets code elsewhere
 * cancel the update: the next status after the flag is cleared stops the updater. The anonymous
 * listener's writing field records whether the download phase has ended.
 */
package com.galsaza.action.upgrade;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.FirmwareUpdateWithApp.UpdateState;
import com.galsaza.view.pagesdevconfig.FirmwareUpdateListener;
import com.galsaza.view.pagesdevconfig.FirmwareUpdater;

/**
 * A firmware update without the update command's status: the speaker reports only the percentage
 * written. While it reports 0 the download runs (a tick each answer); the first percentage ends
 * the download and starts the upgrade; 100 ends it.
 */
public class UpgradeCommandHelper {

    public interface NoCommandListener {
        void onIdle();

        void onProgressTick();

        void onPercent(int percent);

        void onStart();

        void onNewestVersion();

        void onStartFailed();

        void onAbortUpgrade();

        void onDownloadDone();

        void onDownloadFailed();

        void onDownloadErrors();

        void onPercentStart();

        void onPercentFailed();

        void onSuccess();
    }

    public static void startUpgrade(DeviceItem device, final NoCommandListener listener) {
        // devStatus must be non-null; a speaker with no new version and not on its backup build
        // gets onNewestVersion and nothing starts.
        if (!device.devStatus.hasNewVersion() && !device.devStatus.isBuildBackup()) {
            listener.onNewestVersion();
            return;
        }
        // A cancelled earlier update leaves the flag false, which would stop this updater at its
        // first status.
        UpdateState.keepRunning = true;
        listener.onStart();
        final FirmwareUpdater updater = new FirmwareUpdater(WAApplication.instance);
        updater.start(device, new FirmwareUpdateListener() {
            boolean writing = false;

            @Override
            public void onStatusChanged(int status, int progress) {
                if (!UpdateState.keepRunning) {
                    updater.stop();
                    return;
                }
                // A failure is reported by phase: onDownloadFailed before any nonzero percentage,
                // onPercentFailed after.
                if (status == -3) {
                    if (writing) {
                        listener.onPercentFailed();
                    } else {
                        listener.onDownloadFailed();
                    }
                    return;
                }
                if (status == 2) {
                    listener.onPercent(100);
                    return;
                }
                if (progress == 0) {
                    listener.onProgressTick();
                    return;
                }
                // Progress 0, 0, 35 gives two ticks, then onDownloadDone, onPercentStart and
                // onPercent(35); later percentages give only onPercent.
                if (!writing) {
                    writing = true;
                    listener.onDownloadDone();
                    listener.onPercentStart();
                }
                listener.onPercent(progress);
            }
        });
    }
}
