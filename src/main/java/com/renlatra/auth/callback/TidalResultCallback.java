package com.renlatra.auth.callback;

/**
 * Result of one request to the Tidal API: the body text and the ETag header (null when absent).
 */
public interface TidalResultCallback {
    void onResult(String result, String etag);

    void onError(Exception error);
}
