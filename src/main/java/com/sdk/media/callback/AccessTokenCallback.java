package com.sdk.media.callback;

/**
 * Outcome of asking the speaker for a music service's account: the access token, the address of
 * the sign-in page when no one is signed in, or an error.
 */
public interface AccessTokenCallback {
    void onSuccess(String accessToken);

    void onLoginRequired(String loginUrl);

    void onFailed(Exception e);
}
