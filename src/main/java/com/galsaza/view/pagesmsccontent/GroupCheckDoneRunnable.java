/*
 * Runs on the fragment's handler ten seconds after GroupCheckTask first sees a successful
 * single-play check, and completes that switch. It clears the static check flags, stops the
 * polling timer, resets the switching state, hides the loading dialog and shows the single-room
 * success toast.
 */
package com.galsaza.view.pagesmsccontent;

import com.skin.SkinStrings;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.SlaveDeviceManager;
import com.galsaza.service.UpnpDeviceManager;

import java.util.List;

class GroupCheckDoneRunnable implements Runnable {

    final GroupCheckTask task;

    GroupCheckDoneRunnable(GroupCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        FragMenuContentRT.isCheckingGroup = false;
        FragMenuContentRT.onlineFromUpnp = false;
        // Once groupCheckDonePosted is set, the task's timeout branch no longer fires. This cancel
        // is therefore what stops the periodic GroupCheckTask.
        task.timer.cancel();
        task.fragment.finishGroupSwitch();
        task.fragment.isSwitchingGroup = false;
        WAApplication.instance.isDeviceSwitching = true;
        AppLogger.info("Device-Setting", FragMenuContentRT.TAG + " doCheckingGroup 单独播放成功 size:" + UpnpDeviceManager.getInstance().getAllDevices().size());
        WAApplication.instance.showLoadingDialog(task.fragment.getActivity(), false, null);
        WAApplication.instance.showToastAsync(task.fragment.getActivity(), true, SkinStrings.getString("devicelist_Single_room_mode_successful"));
        // On the non-singleRoom path, if SlaveDeviceManager lists no devices under the master's
        // uuid, getUpdateState is sent to the master with a null callback.
        if (!task.singleRoom && task.masterDevice != null) {
            List<DeviceItem> list = SlaveDeviceManager.getInstance().getDevicesByRouterOrMaster(task.masterDevice.uuid);
            if (list == null || list.size() == 0) {
                DeviceActions.getUpdateState(task.masterDevice, null);
                AppLogger.info("Device-Setting", FragMenuContentRT.TAG + " doCheckingGroup ,发送DeviceDebugAction.setUnGroup");
            }
        }
    }
}
