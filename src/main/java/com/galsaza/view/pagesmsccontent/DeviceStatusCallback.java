/*
 * Handles the reply to a device-property request that is made when the device's Wi-Fi channel
 * reads "0". On success it stores the fresh status on the device, has the master connect, and
 * starts the join wait. On failure it ends the group switch and shows the multi-room timeout
 * toast.
 */
package com.galsaza.view.pagesmsccontent;

import com.skin.SkinStrings;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.DeviceConnector;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceProperty;

/**
 * 信道为 0 时重新获取设备状态的回调：成功后让主音箱加组，失败则提示超时
 */
class DeviceStatusCallback implements DeviceActions.PropertyCallback {

    /**
     * Comes from the NetworkInfoCallback that created this callback, which supplies the fragment,
     * the device and the master for both outcomes.
     */
    final NetworkInfoCallback networkCallback;

    DeviceStatusCallback(NetworkInfoCallback networkCallback) {
        this.networkCallback = networkCallback;
    }

    @Override
    public void onSuccess3(String result1, DeviceProperty status) {
        // The status is stored first, so the device passed to connectMasterAp and waitForJoin
        // carries the refreshed status rather than the one whose channel was 0.
        networkCallback.deviceItem.devStatus = status;

        AppLogger.info("MUZO-UI", "主音箱加组1");
        DeviceConnector.connectMasterAp(networkCallback.masterItem, networkCallback.deviceItem);
        networkCallback.fragment.waitForJoin(networkCallback.deviceItem, networkCallback.masterItem);
    }

    @Override
    public void onFailure(Throwable error) {
        // Clearing this flag lets a later poll start a new device-list request.
        networkCallback.fragment.isFetchingDeviceList = false;
        networkCallback.fragment.finishGroupSwitch();
        WAApplication.instance.showLoadingDialog(networkCallback.fragment.getActivity(), false, null);
        WAApplication.instance.showToastAsync(networkCallback.fragment.getActivity(), true, SkinStrings.getString("devicelist_Multi_room_mode_timed_out__refresh_system"));
        networkCallback.fragment.isSwitchingGroup = false;
        WAApplication.instance.isDeviceSwitching = true;
    }
}
