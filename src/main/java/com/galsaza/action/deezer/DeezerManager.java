package com.galsaza.action.deezer;

import com.galsaza.model.deezer.DeezerUserInfoItem;

/**
 * Keeps the Deezer user info last read from the device for the Deezer pages.
 */
public class DeezerManager {
    private static DeezerManager instance;
    private DeezerUserInfoItem userInfo;

    public static synchronized DeezerManager getInstance() {
        if (instance == null) {
            instance = new DeezerManager();
        }
        return instance;
    }

    public DeezerUserInfoItem getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(DeezerUserInfoItem userInfo) {
        this.userInfo = userInfo;
    }

    public void saveUserInfo(DeezerUserInfoItem userInfo) {
        setUserInfo(userInfo);
    }
}
