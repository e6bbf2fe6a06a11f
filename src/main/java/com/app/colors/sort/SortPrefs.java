package com.app.colors.sort;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.core.AppContext;

/**
 * The sort and filter choices of the Tidal pages, one int a key; -1 for a key never chosen.
 */
public class SortPrefs {
    private static SharedPreferences prefs() {
        return AppContext.context.getSharedPreferences("tidal_sort", Context.MODE_PRIVATE);
    }

    public static int getInt(String key) {
        return prefs().getInt(key, -1);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
