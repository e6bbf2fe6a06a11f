/*
 * Receives iHeartRadio user info read from the device and hands it to IHeartUserInfoRunnable on
 * the main handler, hiding the loading dialog first. On error it hides the dialog and shows the
 * iheartradio_Fail toast. The runnable reads the deviceInfo and pageId fields.
 */
package com.galsaza.view.pagesmsccontent;

import com.skin.SkinStrings;
import com.galsaza.action.iheartradio.IHeartRadioManager;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;

class IHeartUserInfoCallback implements IHeartRadioManager.UserInfoCallback {

    final FragMenuContentLT menuFragment;
    /**
     * Device whose UUID keys the saved iHeartRadio account when the device reports a logged-in
     * user.
     */
    final DeviceInfoExt deviceInfo;
    final int pageId;

    IHeartUserInfoCallback(final FragMenuContentLT menuFragment, final DeviceInfoExt deviceInfo,
                           final int pageId) {
        this.menuFragment = menuFragment;
        this.deviceInfo = deviceInfo;
        this.pageId = pageId;
    }

    @Override
    public void onUserInfo(NIHeartRadioGetUserInfoItem item) {
        AppLogger.log("MUZO-UI", "IHEART_NEW 从盒子获取用户信息成功！！！");
        WAApplication.instance.showLoadingDialog(menuFragment.getActivity(), false, null);
        // Only the page swap is deferred to the main handler; the dialog is hidden here straight
        // away.
        menuFragment.getMainHandler().post(new IHeartUserInfoRunnable(this,item));
    }

    @Override
    public void onError(Throwable e) {
        AppLogger.log("MUZO-UI", "IHEART_NEW 从盒子获取用户信息失败！！！");
        WAApplication.instance.showLoadingDialog(menuFragment.getActivity(), false, null);
        WAApplication.instance.showToastAsync(menuFragment.getActivity(), true, SkinStrings.getString("iheartradio_Fail"));
    }
}
