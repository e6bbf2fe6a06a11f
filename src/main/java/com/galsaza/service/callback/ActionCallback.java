package com.galsaza.service.callback;

import java.util.Map;

/**
 * Result of an action sent to a device: its output arguments, or what stopped it.
 */
public interface ActionCallback {
    void onSuccess(Map map);

    void onFailure(Throwable e);
}
