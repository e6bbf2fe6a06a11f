package com.musicservice.spotify.callback;

/**
 * Receives the body text of a Spotify request, or its error.
 */
public interface ResultCallback {
    void onSuccess(String result);

    void onError(Exception e);
}
