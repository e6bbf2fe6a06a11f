/*
 * Receives the status for each poll round of StandalonePollTask and reports success once the
 * device gives a group value of 0. It then stores the new status on the device kept by
 * UpnpDeviceManager and notifies the owner's callback at most once. It also sets the owner's
 * finished flag to end the polling loop.
 */
package com.galsaza.action;

import com.galsaza.action.device.status.DeviceStatusFetcher;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.UpnpDeviceManager;

class StandaloneCheckCallback implements DeviceStatusFetcher.DeviceStatusListener {
    final StandalonePollTask owner;

    StandaloneCheckCallback(StandalonePollTask standalonePollTask) {
        owner = standalonePollTask;
    }


    @Override
    public void onStatus(DeviceProperty status) {
        // Any other group value leaves the loop polling.
        if (status != null && status.group == 0) {
            DeviceItem modifyDevice = UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(owner.device.uuid);
            if (modifyDevice != null) {
                modifyDevice.devStatus = status;
            }
            // The finished check keeps onSuccess to one call even when replies from several rounds
            // arrive.
            if (owner.callback != null && !owner.finished) {
                owner.callback.onSuccess();
            }

            owner.finished = true;
        }
    }


    /**
     * Errors are ignored; polling continues until success or timeout.
     */
    @Override
    public void onError(Throwable error) {
    }
}
