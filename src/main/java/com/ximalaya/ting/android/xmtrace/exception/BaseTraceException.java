/*
 * A checked exception that carries only a message string.
 */
package com.ximalaya.ting.android.xmtrace.exception;

public class BaseTraceException extends Exception {

    public BaseTraceException(String msg) {
        super(msg);
    }
}
