package com.galsaza.action.log.error;

import android.util.Log;

/**
 * Where a failed feedback send ends when no caller is told: it is noted in the log.
 */
public class ErrorHandler {
    public static void handle() {
        Log.e("Feedback", "sending feedback failed");
    }
}
