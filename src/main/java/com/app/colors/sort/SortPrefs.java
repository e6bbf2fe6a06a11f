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

    /**
     * The API's order for the sort stored under key, as TidalSortDialog writes the codes; date
     * added when none is stored.
     */
    public static String getOrder(String key) {
        switch (getInt(key)) {
            case 1:
                return "NAME";
            case 2:
                return "INDEX";
            case 3:
                return "ALBUM";
            case 4:
                return "ARTIST";
            case 5:
                return "RELEASE_DATE";
            default:
                return "DATE";
        }
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
