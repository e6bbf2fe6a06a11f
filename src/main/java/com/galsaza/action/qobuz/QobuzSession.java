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

    public String getGenreIds() {
        return genreIds;
    }
}
