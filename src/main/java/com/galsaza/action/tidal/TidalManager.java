package com.galsaza.action.tidal;

import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.renlatra.auth.session.TidalSessionManager;
import com.zentalia.lpmstidal.bean.TidalUserInfo;

/**
 * The Tidal account the app is signed in with, as the play pages report it.
 */
public class TidalManager {
    private static TidalManager instance;

    private TidalManager() {
    }

    public static synchronized TidalManager getInstance() {
        if (instance == null) {
            instance = new TidalManager();
        }
        return instance;
    }

    /** The signed-in user ("Auto_Define" and the user id), null when no user is signed in. */
    public TiDalGetUserInfoItem getUserInfo() {
        TidalUserInfo userInfo = TidalSessionManager.getUserInfo();
        if (userInfo == null || userInfo.getUser() == null) {
            return null;
        }
        TiDalGetUserInfoItem item = new TiDalGetUserInfoItem();
        item.msg = "Auto_Define";
        item.userId = String.valueOf(userInfo.getUser().getUserId());
        return item;
    }
}
