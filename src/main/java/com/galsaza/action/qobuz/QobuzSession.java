package com.galsaza.action.qobuz;

import com.galsaza.model.qobuz.QobuzGetUserInfoItem;

/**
 * The signed-in Qobuz user and the genre filter the Qobuz lists are asked with.
 */
public class QobuzSession {
    private static QobuzSession instance;

    private QobuzGetUserInfoItem userInfo;
    private String genreIds = "";

    public static synchronized QobuzSession getInstance() {
        if (instance == null) {
            instance = new QobuzSession();
        }
        return instance;
    }

    public QobuzGetUserInfoItem getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(QobuzGetUserInfoItem userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * The stream quality the speaker asks Qobuz for (its format id): Hi-Res (27) or CD (6) when the
     * user's subscription streams it, else MP3 320 (5).
     */
    public int getQuality() {
        if (userInfo == null || userInfo.credentialItem == null) {
            return 5;
        }
        if (userInfo.credentialItem.parameters_hires_streaming) {
            return 27;
        }
        if (userInfo.credentialItem.parameters_lossless_streaming) {
            return 6;
        }
        return 5;
    }

    public String getGenreIds() {
        return genreIds;
    }
}
