package com.galsaza.utils.forceupdate;

import android.content.Context;

/**
 * The forced-update answers kept on the phone by request (app, firmware and MCU version), so
 * each is asked once.
 */
public class UpdateInfoCache {
    private static final String PREFS = "forced_update_info";

    public static String get(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void put(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
