/*
 * Receives the status for each poll round of JoinPollTask and decides whether the join succeeded.
 * Success means the polled device reports a group value above 0 and a master uuid equal to the
 * target device's uuid. On success it stores the fresh status on the device kept by
 * UpnpDeviceManager, notifies the owner's callback once, and sets the owner's finished flag to
 * stop the loop.
 */
package com.galsaza.action;

import android.util.Log;

import com.galsaza.action.device.status.DeviceStatusFetcher;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.UpnpDeviceManager;

class JoinCheckCallback implements DeviceStatusFetcher.DeviceStatusListener {
    final JoinPollTask owner;

    JoinCheckCallback(JoinPollTask joinPollTask) {
        owner = joinPollTask;
    }

    @Override
    public void onStatus(DeviceProperty status) {
        if (status != null) Log.i("GroupActivity", "checkoutJoinResult:" + status.group + "  " + status.group + "  " + status.master_uuid + "  targetuuid:" + owner.targetDevice.devStatus.uuid);
        // Both conditions must hold; a status that matches neither leaves the loop polling.
        if (status != null && status.group > 0 && owner.targetDevice.devStatus.uuid.equals(status.master_uuid)) {
            DeviceItem modifyDevice = UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(owner.device.uuid);
            if (modifyDevice != null) {
                modifyDevice.devStatus = status;
            }
            // Several requests can still be outstanding, so the finished check keeps onSuccess to
            // one call.
            if (owner.callback != null && !owner.finished) {
                owner.callback.onSuccess();
            }

            // The owner's loop sees this on its next check and exits.
            owner.finished = true;
        }
    }

    /**
     * Errors are ignored; the loop keeps polling until success or timeout.
     */
    @Override
    public void onError(Throwable error) {
    }
}
