package com.zentalia.ota.presenter;

import com.device.ota.model.OtaStatus;
import com.device.ota.model.OtaTask;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevconfig.FirmwareUpdateListener;
import com.galsaza.view.pagesdevconfig.FirmwareUpdater;

/**
 * Firmware update of a newer speaker (its https command API) through FirmwareUpdater: each
 * percentage the speaker reports is an update of all stages; a speaker that can't be reached
 * fails with the last status.
 */
public class OtaPresenter {
    private final DeviceItem device;
    private final OtaTask task;
    private final OtaPresenterListener listener;
    private OtaStatus status = new OtaStatus(0, 0, 0);

    public OtaPresenter(DeviceItem device, OtaTask task, OtaPresenterListener listener) {
        this.device = device;
        this.task = task;
        this.listener = listener;
    }

    public void start() {
        new FirmwareUpdater(WAApplication.instance).start(device, new FirmwareUpdateListener() {
            @Override
            public void onStatusChanged(int state, int progress) {
                if (state == 2) {
                    listener.onOtaSuccess(device);
                } else if (state < 0) {
                    listener.onOtaFailed(status);
                } else {
                    status = new OtaStatus(progress, progress, progress);
                    listener.onOtaStatusUpdated(status);
                }
            }
        });
    }
}
