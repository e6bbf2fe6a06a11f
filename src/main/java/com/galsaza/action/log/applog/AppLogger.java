/*
 * A minimal debug logger that writes only to logcat, never to app.log.
 */
package com.galsaza.action.log.applog;

import android.util.Log;

public class AppLogger {
    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
