/*
 * Runs on the fragment's handler for each JoinPollTask tick. After 35 s from startTime it cancels
 * the timer and reports a multi-room timeout. Before that it keeps at most one device-list request
 * outstanding, and JoinListCallback answers it.
 */
package com.galsaza.view.pagesmsccontent;

import com.skin.SkinStrings;
import com.galsaza.action.DeviceAction;
import com.galsaza.app.WAApplication;

/**
 * 判断是否超时，超时则关闭等待，否则获取设备列表，校验目标设备是否加入
 */
class JoinPollRunnable implements Runnable {

    final JoinPollTask task;

    JoinPollRunnable(JoinPollTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        boolean timeout = System.currentTimeMillis() - task.startTime >= 35000;
        if (timeout) {
            task.timer.cancel();
            task.fragment.isFetchingDeviceList = false;
            task.fragment.finishGroupSwitch();
            WAApplication.instance.showLoadingDialog(task.fragment.getActivity(), false, null);
            WAApplication.instance.showToastAsync(task.fragment.getActivity(), true, SkinStrings.getString("devicelist_Multi_room_mode_timed_out__refresh_system"));
            task.fragment.isSwitchingGroup = false;
            WAApplication.instance.isDeviceSwitching = true;
        } else if (!task.fragment.isFetchingDeviceList) {
            task.fragment.isFetchingDeviceList = true;
            DeviceAction.getDeviceList(task.device, new JoinListCallback(this));
        }
    }
}
