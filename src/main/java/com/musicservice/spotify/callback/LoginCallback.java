package com.musicservice.spotify.callback;

/**
 * Outcome of a Spotify sign-in: the access token, an error, or a cancel.
 */
public interface LoginCallback {
    void onSuccess(String token);

    void onError(Exception e);

    void onCancel();
}
