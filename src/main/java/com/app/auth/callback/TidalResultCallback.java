package com.app.auth.callback;

/**
 * Answer of a Tidal request made through TidalContext: the requested URL and the body text.
 */
public interface TidalResultCallback {
    void onSuccess(String url, String content);

    void onError(Exception e);
}
