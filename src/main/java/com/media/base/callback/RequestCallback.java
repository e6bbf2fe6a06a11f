package com.media.base.callback;

/**
 * Answer of a music-service request: the body it returned, or why it failed.
 */
public interface RequestCallback {
    void onSuccess(Object object);

    void onError(Exception e);
}
