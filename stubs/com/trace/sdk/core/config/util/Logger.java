// Stand-in for the trace SDK's logger (com.trace.sdk, not served).
package com.trace.sdk.core.config.util;

import android.util.Log;

public class Logger {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
