package com.galsaza.service.upnp;

import java.util.Map;

/**
 * Result of one UPnP action: its output arguments by name, or the error.
 */
public interface UpnpResultCallback {
    void onSuccess(Map<String, String> result);

    void onFailure(Exception e);
}
