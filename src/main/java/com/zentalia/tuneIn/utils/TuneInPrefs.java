package com.zentalia.tuneIn.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zentalia.tuneIn.bean.callback.RefreshTokenCallBack;

/**
 * What the TuneIn pages keep on the phone: the device they work for, the user name sent to it and,
 * for each device uuid, the TuneIn tokens.
 */
public class TuneInPrefs {
    private static final String NAME = "tunein_prefs";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_TOKEN = "token_";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveDeviceId(Context context, String deviceId) {
        prefs(context).edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }

    public static void saveUsername(Context context, String username) {
        prefs(context).edit().putString(KEY_USERNAME, username).apply();
    }

    /**
     * Stores the tokens of one device; null removes them.
     */
    public static void saveToken(Context context, String uuid, RefreshTokenCallBack token) {
        if (token == null) {
            prefs(context).edit().remove(KEY_TOKEN + uuid).apply();
        } else {
            prefs(context).edit().putString(KEY_TOKEN + uuid, new Gson().toJson(token)).apply();
        }
    }

    public static void setAccount(Context context, String uuid, RefreshTokenCallBack token) {
        saveToken(context, uuid, token);
    }

    /**
     * The tokens stored for the device, or null when there are none.
     */
    public static RefreshTokenCallBack getToken(Context context, String uuid) {
        String json = prefs(context).getString(KEY_TOKEN + uuid, null);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, RefreshTokenCallBack.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * The access token of the device saved with saveDeviceId, or "" when it has none.
     */
    public static String getToken(Context context) {
        RefreshTokenCallBack token = getToken(context, prefs(context).getString(KEY_DEVICE_ID, ""));
        if (token == null || token.getAuth() == null || token.getAuth().getAccess_token() == null) {
            return "";
        }
        return token.getAuth().getAccess_token();
    }

    /**
     * Replaces the access token of the device saved with saveDeviceId, keeping its other values.
     */
    public static void setToken(Context context, String accessToken) {
        String uuid = prefs(context).getString(KEY_DEVICE_ID, "");
        RefreshTokenCallBack token = getToken(context, uuid);
        if (token == null) {
            token = new RefreshTokenCallBack();
        }
        if (token.getAuth() == null) {
            token.setAuth(new RefreshTokenCallBack.AuthBean());
        }
        token.getAuth().setAccess_token(accessToken);
        saveToken(context, uuid, token);
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }

    public static void clearAll(Context context) {
        clear(context);
    }
}
