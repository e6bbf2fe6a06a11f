package com.n.a.a.config;

import java.util.Map;

/**
 * What the host app gives the trace SDK: its switches, the user and device, and where stored
 * events and metrics go when they are not uploaded by the SDK itself.
 */
public interface TraceAdapter {
    boolean isTraceEnabled();

    boolean getUploadSwitch();

    int getPushSize();

    void reportTrace(String type, String eventName, String json);

    void reportMetrics(String type, String name, Map<String, Object> params);

    long getUserId();

    boolean isLoggedIn();

    String getDeviceId();

    String getDeviceToken();
}
