package com.sdk.base.log;

/**
 * Receives what the base SDK logs.
 */
public interface LogListener {
    void log(String tag, String msg);
}
