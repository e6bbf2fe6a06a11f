package com.sdk.media;

import com.sdk.media.callback.AccessTokenCallback;

/**
 * The app's side of a music service's sign-in: gets the account of the service from the speaker.
 */
public interface LoginListener {
    void login(String serviceName, AccessTokenCallback callback);
}
