/*
 * Receives the device's network settings before a multi-room join. On success it copies the
 * password and security mode into the device status. Then, if WifiChannel is "0", it refreshes the
 * status through DeviceStatusCallback; otherwise it connects to the master at once and starts the
 * join wait. On failure it ends the switch with the multi-room timeout toast.
 */
package com.galsaza.view.pagesmsccontent;

import android.text.TextUtils;

import com.skin.SkinStrings;
import com.galsaza.action.DeviceAction;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.DeviceConnector;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.GetNetWorkItems;

/**
 * 获取网络信息后的回调：保存密码和加密方式，然后让主音箱加组
 */
class NetworkInfoCallback implements DeviceAction.NetworkItemsCallback {

    final FragMenuContentRT fragment;
    final DeviceItem deviceItem;
    final DeviceItem masterItem;

    NetworkInfoCallback(FragMenuContentRT fragment, DeviceItem deviceItem, DeviceItem masterItem) {
        this.fragment = fragment;
        this.deviceItem = deviceItem;
        this.masterItem = masterItem;
    }

    @Override
    public void onSuccess(GetNetWorkItems items) {
        // Both values are overwritten together when either one is non-empty. A reply that has only
        // a password therefore also replaces securemode with an empty value.
        if (!TextUtils.isEmpty(items.secureMode) || !TextUtils.isEmpty(items.pwd)) {
            deviceItem.devStatus.psk = items.pwd;
            deviceItem.devStatus.securemode = items.secureMode;
        }
        AppLogger.info("MUZO-UI", "wlanConnectAp WifiChannel: " + deviceItem.devStatus.WifiChannel);
        // A channel of "0" triggers a fresh status fetch first, and DeviceStatusCallback then runs
        // the same connect-and-wait steps with the new status.
        if (deviceItem.devStatus.WifiChannel.equals("0")) {
            DeviceActions.getDeviceProperty(deviceItem, new DeviceStatusCallback(this));
        } else {
            AppLogger.info("MUZO-UI", "主音箱加组2");
            DeviceConnector.connectMasterAp(masterItem, deviceItem);
            fragment.waitForJoin(deviceItem, masterItem);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        // A failure performs the same reset as a join timeout, including clearing
        // isFetchingDeviceList.
        fragment.isFetchingDeviceList = false;
        fragment.finishGroupSwitch();
        WAApplication.instance.showLoadingDialog(fragment.getActivity(), false, null);
        WAApplication.instance.showToastAsync(fragment.getActivity(), true, SkinStrings.getString("devicelist_Multi_room_mode_timed_out__refresh_system"));
        fragment.isSwitchingGroup = false;
        WAApplication.instance.isDeviceSwitching = true;
    }
}
