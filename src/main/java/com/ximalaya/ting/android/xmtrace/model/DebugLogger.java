/*
 * Declares a log method that takes a message and a numeric log level.
 */
package com.ximalaya.ting.android.xmtrace.model;

public class DebugLogger {
    public void log(final String message, final int logLevel) {
        throw null;
    }
}
