package com.sdk.base.log;

import android.util.Log;

/**
 * Log of the base SDK: goes to the listener the application sets, else to android.util.Log.
 */
public class BaseLog {
    private static LogListener listener;

    public static void setListener(LogListener logListener) {
        listener = logListener;
    }

    public static void log(String tag, String msg) {
        if (listener != null) {
            listener.log(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }
}
