/*
 * Chooses an iHeartRadio page from the msg the device returned and installs it in R.id.vfrag on a
 * cleared back stack. "Auto_Define" means a user is already logged in: the item is saved against
 * the device UUID and the private main content is shown. "not login" and "action timeout" both
 * lead to the tab index page. Any other msg leaves the screen untouched.
 */
package com.galsaza.view.pagesmsccontent;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.iheartradio.IHeartRadioAccount;
import com.galsaza.action.log.AppLogger;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.view.pagesmsccontent.newiheartradio.NFragPrivateMainContent;
import com.galsaza.view.pagesmsccontent.newiheartradio.NFragTabIndexPage;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioBase;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.IHeartItemInfo;

class IHeartUserInfoRunnable implements Runnable {

    final IHeartUserInfoCallback callback;
    final NIHeartRadioGetUserInfoItem item;

    IHeartUserInfoRunnable(final IHeartUserInfoCallback callback,
                           final NIHeartRadioGetUserInfoItem item) {
        this.callback = callback;
        this.item = item;
    }

    @Override
    public void run() {
        IHeartRadioBase fragContent = null;
        // Shared item info that points either page at the parent activity's R.id.vfrag container;
        // the trailing 0 is passed through as is.
        IHeartItemInfo itemInfo = new IHeartItemInfo(callback.menuFragment.getParentActivity(), R.id.vfrag, 0);
        if (item.msg.equals("Auto_Define")) {
            // The session id is logged as *** when present, so its value never reaches the log.
            AppLogger.log("MUZO-UI", "IHEART_NEW 盒子已经有iHeartRadio用户登录！！！" + "      msg: " + item.msg + "  customRadio: " + item.customRadio+", name: "+item.name+", sessionId: "+(item.sessionId == null ? "null" : "***")+", profileId: "+item.profileId);
            //保存用户信息
            String uuid = callback.deviceInfo.getDeviceUUID();
            IHeartRadioAccount.getInstance().saveUserInfo(item, uuid);
            fragContent = new NFragPrivateMainContent();
            fragContent.setItemInfo(itemInfo);

        } else if (item.msg.equals("not login")) {//没有用户登录
            AppLogger.log("MUZO-UI", "IHEART_NEW 盒子没有iHeartRadio用户登录！！！");

            fragContent =   new NFragTabIndexPage();
            fragContent.setItemInfo(itemInfo);
        } else if(item.msg.equals("action timeout")){//获取用户信息失败
            AppLogger.log("MUZO-UI", "IHEART_NEW 用户登录超时！！！");
            fragContent = new NFragTabIndexPage();
            fragContent.setItemInfo(itemInfo);
        }
        // An unrecognised msg returns here before applyLoginState, so the menu and login state
        // stay as they were.
        if(fragContent == null){
            return;
        }
        callback.menuFragment.applyLoginState(callback.pageId);
        callback.menuFragment.getMainHandler().postDelayed(callback.menuFragment.hideMenuRunnable, 0);
        // The back stack is cleared before the new page goes in, so pressing back does not return
        // to pages stacked earlier.
        FragmentNavigator.clearBackStack();
        FragmentNavigator.beginTransition(callback.menuFragment.getActivity());
        FragmentNavigator.endTransition(callback.menuFragment.getActivity());
        callback.menuFragment.updateMenuState();
        // The replace and the menu re-enable are both skipped if there is no parent activity or it
        // no longer holds R.id.vfrag.
        if (null != callback.menuFragment.getParentActivity() && null != callback.menuFragment.getParentActivity().findViewById(R.id.vfrag)) {
            FragmentNavigator.replaceFragment(callback.menuFragment.getParentActivity(), R.id.vfrag, fragContent, false);
            callback.menuFragment.setMenuEnabled(true);
        }
    }
}
