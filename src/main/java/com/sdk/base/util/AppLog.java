/*
 * Routes debug, info, warning and error messages to the LogPrinter given to setPrinter. While none
 * is set, each message goes to the matching android.util.Log level. info and log are aliases for
 * i.
 */
package com.sdk.base.util;

import android.util.Log;

import com.sdk.logging.printer.LogPrinter;

/**
 * Log of the SDK modules: goes to the printer the application sets, else to android.util.Log.
 */
public class AppLog {
    private static LogPrinter printer;

    /**
     * Passing null sends output back to android.util.Log.
     */
    public static void setPrinter(LogPrinter logPrinter) {
        printer = logPrinter;
    }

    public static void d(String tag, String msg) {
        if (printer != null) {
            printer.d(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (printer != null) {
            printer.i(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (printer != null) {
            printer.w(tag, msg);
        } else {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (printer != null) {
            printer.e(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }

    /**
     * Both aliases log at info level through i, so they follow the same printer-or-Log choice.
     */
    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void log(String tag, String msg) {
        i(tag, msg);
    }
}
