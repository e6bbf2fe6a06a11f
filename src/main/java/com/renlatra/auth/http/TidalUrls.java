package com.renlatra.auth.http;

import android.net.Uri;

import com.renlatra.auth.session.TidalSessionManager;
import com.zentalia.lpmstidal.bean.TidalUserInfo;

public class TidalUrls {
    public static final String BASE_URL = "https://api.renlatra.com/v1/";
    public static final String LOGIN_URL = "https://login.renlatra.com/authorize";
    // The address the sign-in page sends its code to; the speaker names it with its client id.
    public static String redirectUri;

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

    /**
     * The sign-in page of the speaker's client: it asks for a code and sends it to redirectUri.
     */
    public static String buildAuthUrl(String clientId, String redirectUri) {
        return Uri.parse(LOGIN_URL).buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("redirect_uri", redirectUri)
                .build().toString();
    }
}
