/*
 * Receives a token on success, an exception on failure, or a changed token.
 */
package com.renlatra.common.callback;

public interface AccessTokenCallback {
    void onSuccess(String token);

    void onFailed(Exception e);

    void onTokenChanged(String token);
}
