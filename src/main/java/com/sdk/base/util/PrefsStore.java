/*
 * Static helpers over one private SharedPreferences file, which each call reopens by name. Reads
 * default to 0 or the empty string, objects are written as JSON, and every write is queued with
 * apply.
 */
package com.sdk.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK modules' settings in one SharedPreferences file; objects are kept as JSON.
 */
public class PrefsStore {

    private static final String NAME = "sdk_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Removal also goes through apply, so it may not be on disk yet when this returns.
     */
    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /**
     * A missing key yields ""; for an object stored by putObject, JsonParser2 reads that as null.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putObject(Context context, String key, Object value) {
        prefs(context).edit().putString(key, JsonParser2.toJson(value)).apply();
    }
}
