/*
 * Exception that carries only a message, passed unchanged to BaseTraceException.
 */
package com.ximalaya.ting.android.xmtrace.exception;

public class TraceException extends BaseTraceException {

    public TraceException(String msg) {
        super(msg);
    }

}
