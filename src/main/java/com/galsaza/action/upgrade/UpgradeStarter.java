package com.galsaza.action.upgrade;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.FirmwareUpdateWithApp.UpdateState;
import com.galsaza.view.pagesdevconfig.FirmwareUpdateListener;
import com.galsaza.view.pagesdevconfig.FirmwareUpdater;

/**
 * Starts a speaker's firmware update with its update command and reports the percentage the
 * speaker writes as UpgradeStatus (state 3, of 100). When commandEnabled is off (a speaker on its
 * backup build) the listener hears onStarting and the caller takes the path without the command.
 */
public class UpgradeStarter {
    public static volatile boolean commandEnabled = true;

    public static void startUpgrade(DeviceItem device, final UpgradeCommandListener listener) {
        if (!commandEnabled) {
            listener.onStarting();
            return;
        }
        UpdateState.keepRunning = true;
        final FirmwareUpdater updater = new FirmwareUpdater(WAApplication.instance);
        updater.start(device, new FirmwareUpdateListener() {
            boolean started = false;

            @Override
            public void onStatusChanged(int status, int progress) {
                if (!UpdateState.keepRunning) {
                    updater.stop();
                    return;
                }
                if (status == -3) {
                    // Unreachable before the first answer: the start failed; later: it timed out.
                    if (started) {
                        listener.onTimeout();
                    } else {
                        listener.onStartFailed();
                    }
                    return;
                }
                if (!started) {
                    started = true;
                    listener.onStart();
                }
                if (status == 2) {
                    listener.onCompleted();
                    return;
                }
                UpgradeStatus upgradeStatus = new UpgradeStatus();
                upgradeStatus.state = 3;
                upgradeStatus.totalSize = 100;
                upgradeStatus.doneSize = progress;
                listener.onProgress(upgradeStatus, "");
            }
        });
    }
}
