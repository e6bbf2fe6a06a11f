/*
 * Picks the Deezer screen from the msg field of the user info and shows it in the owning menu's
 * vfrag frame.
 */
package com.galsaza.view.pagesmsccontent;

import android.view.View;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.deezer.DeezerManager;
import com.galsaza.action.log.AppLogger;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerBase;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerLogin;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerMainContent;

class DeezerLoginRunnable implements Runnable {
    final DeezerLoginCallback parent;

    final DeezerUserInfoItem info;

    DeezerLoginRunnable(DeezerLoginCallback callback, DeezerUserInfoItem userinfoitem) {
        parent = callback;
        info = userinfoitem;
    }

    @Override
    public void run() {
        // Stays null unless msg matches a known value, and a null here stops all navigation below.
        FragDeezerBase obj = null;
        // Auto_Define saves the user info through DeezerManager before opening the main content,
        // and not login opens the login screen. Action timeout, or any other text, leaves nothing
        // to show. A null msg throws NullPointerException here.
        if (info.msg.equals("Auto_Define")) {
            AppLogger.log("MUZO-UI", (new StringBuilder(
                    "Deezer \u76d2\u5b50\u5df2\u7ecf\u6709Deezer\u7528\u6237\u767b\u5f55\uff01\uff01\uff01      msg: ")).append(info.toString()).toString());
            DeezerManager.getInstance().saveUserInfo(info);
            obj = new FragDeezerMainContent();
        } else if (info.msg.equals("action timeout")) {
            AppLogger.log("MUZO-UI", "Deezer \u7528\u6237\u767b\u5f55\u8d85\u65f6\uff01\uff01\uff01");
            obj = null;
        } else if (info.msg.equals("not login")) {
            AppLogger.log("MUZO-UI", "Deezer \u76d2\u5b50\u6ca1\u6709Deezer\u7528\u6237\u767b\u5f55\uff01\uff01\uff01");
            obj = new FragDeezerLogin();
        }
        if (obj == null) {
            return;
        }

        // Unlike the Alexa and Dueros runnables, this path does not call setPanelVisible or
        // setSlideEnabled.
        parent.owner.setCurrentIndex(parent.index);
        parent.owner.getHandler().postDelayed(parent.owner.refreshRunnable, 0L);
        parent.owner.resetState();
        // The swap and setMenuVisible need both the content view and its vfrag frame.
        if (parent.owner.getContentView() != null) {
            View view = parent.owner.getContentView().findViewById(R.id.vfrag);
            if (view != null) {
                FragmentNavigator.replaceFragment(parent.owner.getContentView(), R.id.vfrag, obj, false);
                parent.owner.setMenuVisible(true);
            }
        }
    }
}
