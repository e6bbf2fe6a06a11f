/*
 * Searches the device list fetched from the router device during a mask poll for the target uuid
 * with the expected pendMask: "mask" when switching to single room, "unmask" otherwise. On a match
 * it links the target to the router and stops the timer. It then registers the device as a slave,
 * copies pendMask onto the UPnP entry, clears the selected device and ends the switch with a
 * success toast. Both outcomes clear isFetchingDeviceList so the next poll can send a request.
 */
package com.galsaza.view.pagesmsccontent;

import com.skin.SkinStrings;
import com.galsaza.action.DeviceAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.SlaveDeviceManager;
import com.galsaza.service.UpnpDeviceManager;

import java.util.List;

/**
 * 获取路由设备的设备列表后的回调：判断目标设备的屏蔽状态是否已切换
 */
class MaskListCallback implements DeviceAction.DeviceListCallback {

    final MaskPollRunnable runnable;

    MaskListCallback(MaskPollRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onFailure(Throwable e) {
        // A failed request only frees the fetch flag; the timer keeps polling until a match
        // arrives or the 15 s timeout is reached.
        runnable.task.fragment.isFetchingDeviceList = false;
    }

    @Override
    public void onSuccess(List<DeviceItem> list) {
        DeviceItem deviceItem = null;
        boolean maskSuccess = false;
        for (int i = 0; i < list.size(); i++) {
            deviceItem = list.get(i);
            if (runnable.task.singleRoom) {
                // 如果屏蔽设备列表有自己，则关闭
                if (deviceItem.uuid.equals(runnable.task.target.uuid) && deviceItem.pendMask.equals("mask")) {
                    maskSuccess = true;
                    break;
                }
            } else {
                if (deviceItem.uuid.equals(runnable.task.target.uuid) && deviceItem.pendMask.equals("unmask")) {
                    maskSuccess = true;
                    break;
                }
            }
        }
        // deviceItem is the matched entry only when maskSuccess is true. Without a match it is the
        // last entry, or null for an empty list, and nothing below runs.
        if (maskSuccess) {
            if (runnable.task.singleRoom) {
                // Router and RouterAlias take the router device's uuid and Name, linking the
                // target to the router before it is stored as a slave.
                deviceItem.Router = runnable.task.routerDevice.uuid;
                deviceItem.RouterAlias = runnable.task.routerDevice.Name;
                runnable.task.timer.cancel();
                SlaveDeviceManager.getInstance().addDeviceByUuid(deviceItem.uuid, deviceItem);
                // The item that UPnP holds under this uuid gets the same pendMask; if no such item
                // is found, this step is skipped.
                DeviceItem deviceItem2 = UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(deviceItem.uuid);
                if (deviceItem2 != null) {
                    deviceItem2.pendMask = deviceItem.pendMask;
                }
                WAApplication.instance.selectedDevice = null;
                runnable.task.fragment.finishGroupSwitch();
                WAApplication.instance.showLoadingDialog(runnable.task.fragment.getActivity(), false, null);
                // singleRoom is true in this branch, so the single-room success toast is shown.
                if (runnable.task.singleRoom) {
                    WAApplication.instance.showToastAsync(runnable.task.fragment.getActivity(), true, SkinStrings.getString("devicelist_Single_room_mode_successful"));
                } else {
                    WAApplication.instance.showToastAsync(runnable.task.fragment.getActivity(), true, SkinStrings.getString("devicelist_Multi_room_mode_successful"));
                }
                runnable.task.fragment.isSwitchingGroup = false;
                WAApplication.instance.isDeviceSwitching = true;
            } else {
                deviceItem.Router = runnable.task.routerDevice.uuid;
                deviceItem.RouterAlias = runnable.task.routerDevice.Name;
                runnable.task.timer.cancel();
                SlaveDeviceManager.getInstance().addDeviceByUuid(deviceItem.uuid, deviceItem);
                DeviceItem deviceItem2 = UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(deviceItem.uuid);
                if (deviceItem2 != null) {
                    deviceItem2.pendMask = deviceItem.pendMask;
                }
                WAApplication.instance.selectedDevice = null;
                runnable.task.fragment.finishGroupSwitch();
                WAApplication.instance.showLoadingDialog(runnable.task.fragment.getActivity(), false, null);
                // singleRoom is false in this branch, so the multi-room success toast is shown.
                if (runnable.task.singleRoom) {
                    WAApplication.instance.showToastAsync(runnable.task.fragment.getActivity(), true, SkinStrings.getString("devicelist_Single_room_mode_successful"));
                } else {
                    WAApplication.instance.showToastAsync(runnable.task.fragment.getActivity(), true, SkinStrings.getString("devicelist_Multi_room_mode_successful"));
                }
                runnable.task.fragment.isSwitchingGroup = false;
                WAApplication.instance.isDeviceSwitching = true;
            }
        }
        runnable.task.fragment.isFetchingDeviceList = false;
    }
}
