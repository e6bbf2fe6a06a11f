package com.galsaza.service.callback;

import java.util.Map;

/**
 * Result of an action sent to a device: its output arguments, or what stopped it. Callers name
 * the failure onFailure or onError; each implements one, and a call to either reaches it.
 */
public interface ActionCallback {
    void onSuccess(Map<String, Object> map);

    default void onFailure(Throwable e) {
        onError(e);
    }

    default void onError(Throwable e) {
        onFailure(e);
    }
}
