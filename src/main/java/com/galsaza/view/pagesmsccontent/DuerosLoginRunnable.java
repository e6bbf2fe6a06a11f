/*
 * Shows the Dueros ready-info screen in the owning menu's vfrag frame, marked as logged in or not
 * from the login info's msg. It uses the same index, refresh, reset, panel, slide and swap
 * sequence as the Alexa runnables.
 */
package com.galsaza.view.pagesmsccontent;

import android.view.View;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.view.FragDuerosReadyInfo;

class DuerosLoginRunnable implements Runnable {
    final DuerosLoginCallback parent;

    final DuerosLoginInfo info;

    DuerosLoginRunnable(DuerosLoginCallback duerosLoginCallback, DuerosLoginInfo duerosLoginInfo) {
        parent = duerosLoginCallback;
        info = duerosLoginInfo;
    }

    @Override
    public void run() {
        FragDuerosReadyInfo duerosreadyinfo = new FragDuerosReadyInfo();
        DuerosDataInfo duerosdatainfo = new DuerosDataInfo(0);
        duerosdatainfo.deviceItem = WAApplication.instance.selectedDevice;
        duerosdatainfo.frameId = R.id.vfrag;
        duerosreadyinfo.setDataInfo(duerosdatainfo);
        // Only the exact text "login" sets true; "not login" and every other value give false, and
        // a null msg throws NullPointerException.
        boolean flag;
        if (info.msg.equals("login")) {
            flag = true;
        } else {
            info.msg.equals("not login");
            flag = false;
        }
        duerosreadyinfo.setLoggedIn(flag);
        parent.owner.setCurrentIndex(parent.index);
        parent.owner.getHandler().postDelayed(parent.owner.refreshRunnable, 0L);
        parent.owner.resetState();
        FragMenuContentCT.setPanelVisible(parent.owner.getContentView(), true);
        FragMenuContentCT.setSlideEnabled(false);
        // If the content view or its vfrag frame is missing, the fragment, already given its login
        // flag, is never shown and setMenuVisible is not called.
        if (parent.owner.getContentView() != null) {
            View view = parent.owner.getContentView().findViewById(R.id.vfrag);
            if (view != null) {
                FragmentNavigator.replaceFragment(parent.owner.getContentView(), R.id.vfrag, duerosreadyinfo, false);
                parent.owner.setMenuVisible(true);
            }
        }
    }
}
