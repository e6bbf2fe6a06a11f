/*
 * Receives Rhapsody user info from the device and, after hiding the loading dialog, passes it to
 * RhapsodyUserInfoRunnable on the main handler. On error it hides the dialog and shows the
 * napster_Fail toast. The account string and pageId are kept for the runnable.
 */
package com.galsaza.view.pagesmsccontent;

import com.skin.SkinStrings;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.rhapsody.RhapsodyUserInfoApi;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;

class RhapsodyUserInfoCallback implements RhapsodyUserInfoApi.UserInfoCallback {

    final FragMenuContentLT menuFragment;
    /**
     * Account name saved with the user info when the device reports a logged-in user; the error
     * path does not use it.
     */
    final String account;
    final int pageId;

    RhapsodyUserInfoCallback(final FragMenuContentLT menuFragment, final String account,
                             final int pageId) {
        this.menuFragment = menuFragment;
        this.account = account;
        this.pageId = pageId;
    }

    @Override
    public void onUserInfo(RhapsodyGetUserInfoItem item) {
        AppLogger.log("MUZO-UI", "RHAPSODY 从盒子获取用户信息成功！！！");
        WAApplication.instance.showLoadingDialog(menuFragment.getActivity(), false, null);
        menuFragment.getMainHandler().post(new RhapsodyUserInfoRunnable(this,item));
    }

    @Override
    public void onError(Throwable e) {
        AppLogger.log("MUZO-UI", "RHAPSODY 从盒子获取用户信息失败！！！");
        WAApplication.instance.showLoadingDialog(menuFragment.getActivity(), false, null);
        WAApplication.instance.showToastAsync(menuFragment.getActivity(), true, SkinStrings.getString("napster_Fail"));
    }
}
