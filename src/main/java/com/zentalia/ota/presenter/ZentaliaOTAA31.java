package com.zentalia.ota.presenter;

import com.device.ota.model.OtaStatus;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevconfig.FirmwareUpdateListener;
import com.galsaza.view.pagesdevconfig.FirmwareUpdater;

/**
 * Firmware update of an A31 speaker over its HTTP command API (FirmwareUpdater): each percentage
 * the speaker reports is an update of all stages; a speaker that can't be reached fails.
 */
public class ZentaliaOTAA31 {

    public interface OtaListener {
        void onOtaSuccess(DeviceItem item);

        void onOtaStatusUpdated(OtaStatus status);

        void onOtaError(OtaStatus status, Exception e);

        void onOtaFailed(Exception e);
    }

    public void startUpgrade(final DeviceItem device, final OtaListener listener) {
        new FirmwareUpdater(WAApplication.instance).start(device, new FirmwareUpdateListener() {
            @Override
            public void onStatusChanged(int state, int progress) {
                if (state == 2) {
                    listener.onOtaSuccess(device);
                } else if (state < 0) {
                    listener.onOtaFailed(new Exception("device unreachable"));
                } else {
                    listener.onOtaStatusUpdated(new OtaStatus(progress, progress, progress));
                }
            }
        });
    }
}
