package com.galsaza.action.log;

import android.util.Log;

/**
 * The app's log.
 */
public class AppLogger {
    public static final AppLogger instance = new AppLogger();

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
