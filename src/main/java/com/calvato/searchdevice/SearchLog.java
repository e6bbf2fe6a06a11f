/*
 * Writes info and debug lines to the Android log under one shared tag, SearchDevice.
 */
package com.calvato.searchdevice;

import android.util.Log;

public class SearchLog {
    private static final String TAG = "SearchDevice";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
