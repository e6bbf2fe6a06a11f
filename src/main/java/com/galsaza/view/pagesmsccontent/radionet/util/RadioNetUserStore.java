package com.galsaza.view.pagesmsccontent.radionet.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * The radio.net user kept on the phone: how it signed in (RadioNetLoginType) and its user info.
 */
public class RadioNetUserStore {
    private static final String NAME = "radionet_user";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_USERNAME = "username";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** "" (RadioNetLoginType.NONE) when nobody signed in. */
    public static String getLoginType(Context context) {
        return prefs(context).getString(KEY_LOGIN_TYPE, "");
    }

    /** The stored user info, by name ("username"). */
    public static HashMap<String, String> getUserInfo(Context context) {
        HashMap<String, String> info = new HashMap<String, String>();
        info.put(KEY_USERNAME, prefs(context).getString(KEY_USERNAME, ""));
        return info;
    }
}
