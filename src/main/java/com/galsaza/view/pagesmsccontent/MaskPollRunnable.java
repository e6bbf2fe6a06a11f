/*
 * Runs on the fragment's handler for each MaskPollTask tick. Once 15 s have passed since
 * startTime, it cancels the timer and shows the single-room or multi-room timeout toast according
 * to singleRoom. Before that it keeps at most one device-list request to the router device
 * outstanding, and MaskListCallback answers it.
 */
package com.galsaza.view.pagesmsccontent;

import com.skin.SkinStrings;
import com.galsaza.action.DeviceAction;
import com.galsaza.app.WAApplication;

/**
 * 判断是否超时，超时则关闭等待，否则获取路由设备的设备列表，校验目标设备的屏蔽状态
 */
class MaskPollRunnable implements Runnable {

    final MaskPollTask task;

    MaskPollRunnable(MaskPollTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Example: with startTime 0, a tick at 15000 ms times out, while a tick at 14999 ms may
        // still poll.
        boolean timeout = System.currentTimeMillis() - task.startTime >= 15000;
        if (timeout) {
            task.timer.cancel();
            task.fragment.isFetchingDeviceList = false;
            task.fragment.finishGroupSwitch();
            WAApplication.instance.showLoadingDialog(task.fragment.getActivity(), false, null);
            if (task.singleRoom) {
                WAApplication.instance.showToastAsync(task.fragment.getActivity(), true, SkinStrings.getString("devicelist_Single_room_mode_timed_out__refresh_system"));
            } else {
                WAApplication.instance.showToastAsync(task.fragment.getActivity(), true, SkinStrings.getString("devicelist_Multi_room_mode_timed_out__refresh_system"));
            }
            task.fragment.isSwitchingGroup = false;
            WAApplication.instance.isDeviceSwitching = true;
        } else if (!task.fragment.isFetchingDeviceList) {
            task.fragment.isFetchingDeviceList = true;
            DeviceAction.getDeviceList(task.routerDevice, new MaskListCallback(this));
        }
    }
}
