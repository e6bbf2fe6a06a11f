package com.galsaza.view.pagesmsccontent.radionet.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsaza.app.WAApplication;

/**
 * Small texts the pages keep across runs, such as whether a tab was ever tapped.
 */
public class PrefsStore {
    private static final String NAME = "page_prefs";

    private static SharedPreferences prefs() {
        return WAApplication.instance.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** "" when nothing is stored under the key. */
    public static String get(String key) {
        return prefs().getString(key, "");
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
