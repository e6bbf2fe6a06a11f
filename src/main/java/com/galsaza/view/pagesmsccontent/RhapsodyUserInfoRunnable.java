/*
 * Maps the device's msg to a Rhapsody page. "Auto_Define" saves the user info under the selected
 * device's UUID and the stored account, then shows FragRhapsodyMainContent; "action timeout" and
 * "not login" show FragRhapsodyLogin. An unrecognised msg returns without any UI change. Otherwise
 * the login state is applied, the menu hidden and the page placed in R.id.vfrag.
 */
package com.galsaza.view.pagesmsccontent;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.rhapsody.RhapsodyLoginStore;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyBase;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyLogin;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyMainContent;

class RhapsodyUserInfoRunnable implements Runnable {

    final RhapsodyUserInfoCallback callback;
    final RhapsodyGetUserInfoItem item;

    RhapsodyUserInfoRunnable(final RhapsodyUserInfoCallback callback,
                             final RhapsodyGetUserInfoItem item) {
        this.callback = callback;
        this.item = item;
    }

    @Override
    public void run() {
        FragRhapsodyBase fragContent = null;

        if(item.msg.equals("Auto_Define")) {
            AppLogger.log("MUZO-UI", "RHAPSODY 盒子已经有RHAPSODY用户登录！！！" + "      msg: " + item.toString());
            // Uses the UUID of the application's selected device rather than one passed in with
            // the callback.
            DeviceItem selectedDevice = WAApplication.instance.selectedDevice;
            //保存用户信息
            RhapsodyLoginStore.getInstance().saveUserInfo(item, selectedDevice.uuid, callback.account);
            fragContent = new FragRhapsodyMainContent();

        } else if(item.msg.equals("action timeout")){//获取用户信息失败
            AppLogger.log("MUZO-UI", "RHAPSODY 用户登录超时！！！");
            fragContent = new FragRhapsodyLogin();

        } else if (item.msg.equals("not login")) {//没有用户登录
            AppLogger.log("MUZO-UI", "RHAPSODY 盒子没有RHAPSODY用户登录！！！");
            fragContent = new FragRhapsodyLogin();
        }
        // Still null when msg matched none of the three values.
        if(null == fragContent){
            return;
        }
        callback.menuFragment.applyLoginState(callback.pageId);
        callback.menuFragment.getMainHandler().postDelayed(callback.menuFragment.hideMenuRunnable, 0);
        // This path replaces the page without clearing the back stack or calling
        // FragmentNavigator's begin and end, so earlier entries remain.
        callback.menuFragment.updateMenuState();
        if (null != callback.menuFragment.getParentActivity() && null != callback.menuFragment.getParentActivity().findViewById(R.id.vfrag)) {
            FragmentNavigator.replaceFragment(callback.menuFragment.getParentActivity(), R.id.vfrag, fragContent, false);
            callback.menuFragment.setMenuEnabled(true);
        }
    }
}
