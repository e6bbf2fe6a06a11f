package com.sdk.discovery.callback.log;

/**
 * Receives what the discovery service logs.
 */
public interface LogCallback {
    void logInfo(String sourceTag, String message);
}
