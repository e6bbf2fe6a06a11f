/*
 * Writes a debug line to the Android log under the tag EasyLink.
 */
package com.calvato;

import android.util.Log;

public class Logger {
    public static void log(String msg) {
        Log.d("EasyLink", msg);
    }
}
