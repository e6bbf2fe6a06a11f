/*
 * Static getters and putters over one private SharedPreferences file, which each call reopens by
 * name. Objects are stored as JSON text made by JsonParser2. Every write goes through apply, so it
 * is queued when the call returns; the in-memory value is updated at once.
 */
package com.renlatra.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sdk.base.util.JsonParser2;

/**
 * Values of the music service SDK in one preferences file. Objects are kept as JSON.
 */
public class PreferenceUtils {
    private static final String NAME = "lpms_preferences";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /**
     * A missing key reads as 0, so a stored 0 and an absent key look the same.
     */
    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    /**
     * Returns -1 for a key never stored.
     */
    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, -1);
    }

    /**
     * An absent key returns the empty string, not null.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * To read an object back, parse getString's text with JsonParser2; a missing key gives "",
     * which JsonParser2 turns into null.
     */
    public static void putObject(Context context, String key, Object value) {
        prefs(context).edit().putString(key, JsonParser2.toJson(value)).apply();
    }
}
