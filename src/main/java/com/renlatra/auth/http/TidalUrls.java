package com.renlatra.auth.http;

import com.renlatra.auth.session.TidalSessionManager;
import com.zentalia.lpmstidal.bean.TidalUserInfo;

public class TidalUrls {
    public static final String BASE_URL = "https://api.renlatra.com/v1/";

    /**
     * The path of the signed-in user, e.g. "users/1234/"; the id is 0 when no user is stored.
     */
    public static String userPath() {
        TidalUserInfo userInfo = TidalSessionManager.getUserInfo();
        long userId = userInfo != null && userInfo.getUser() != null ? userInfo.getUser().getUserId() : 0;
        return BASE_URL + "users/" + userId + "/";
    }

    public static String getSubscriptionUrl() {
        return userPath() + "subscription";
    }
}
