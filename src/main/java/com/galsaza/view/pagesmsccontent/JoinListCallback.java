/*
 * Receives the device list fetched from task.device during a join poll and checks whether the
 * target uuid is in it. On a match it stops the poll timer and registers the device as a slave. It
 * then optionally copies and syncs the volume, ends the switch with the multi-room success toast,
 * and may refresh the device. Either outcome clears isFetchingDeviceList so that JoinPollRunnable
 * can send its next request.
 */
package com.galsaza.view.pagesmsccontent;

import com.skin.SkinStrings;
import com.galsaza.action.DeviceAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.SlaveDeviceManager;

import config.FeatureFlags;

import java.util.List;

/**
 * 获取设备列表后的回调：判断目标设备是否真的已经加入
 */
class JoinListCallback implements DeviceAction.DeviceListCallback {

    final JoinPollRunnable runnable;

    JoinListCallback(JoinPollRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onFailure(Throwable e) {
        // A failure does not cancel the timer. The next tick asks again, until a match arrives or
        // the 35 s timeout is reached.
        runnable.task.fragment.finishGroupSwitch();
        runnable.task.fragment.isFetchingDeviceList = false;
    }

    @Override
    public void onSuccess(List<DeviceItem> list) {
        DeviceItem deviceItem = null;
        boolean joinSuccess = false;
        for (int i = 0; i < list.size(); i++) {
            deviceItem = list.get(i);
            // Without a match, deviceItem ends as the last entry, or null for an empty list. It is
            // used only when joinSuccess is true.
            if (deviceItem.uuid.equals(runnable.task.target.uuid)) {
                joinSuccess = true;
                break;
            }
        }

        if (joinSuccess) {
            runnable.task.timer.cancel();

            boolean volumeSync = FeatureFlags.syncSlaveVolume;
            SlaveDeviceManager.getInstance().addDeviceByUuid(deviceItem.uuid, deviceItem);

            if(volumeSync) {
                // The volume is copied onto the new slave before updateDevice, so the stored item
                // carries task.device's current DLNA volume.
                deviceItem.devInfoExt.setDlnaCurrentVolume(runnable.task.device.devInfoExt.getDlnaCurrentVolume());
            }
            WAApplication.service.updateDevice(deviceItem);
            WAApplication.service.notifyDeviceChanged(deviceItem.uuid);

            if(volumeSync) {
                runnable.task.fragment.syncSlaveVolume(runnable.task.device, deviceItem);
            }

            runnable.task.fragment.finishGroupSwitch();
            WAApplication.instance.showLoadingDialog(runnable.task.fragment.getActivity(), false, null);
            WAApplication.instance.showToastAsync(runnable.task.fragment.getActivity(), true, SkinStrings.getString("devicelist_Multi_room_mode_successful"));
            runnable.task.fragment.isSwitchingGroup = false;
            WAApplication.instance.isDeviceSwitching = true;

            if (FeatureFlags.refreshAfterJoin) {
                runnable.task.fragment.refreshDevice(runnable.task.device);
            }
        }
        runnable.task.fragment.isFetchingDeviceList = false;
    }
}
