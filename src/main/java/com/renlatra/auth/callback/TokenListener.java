/*
 * Callback pair that delivers either an obtained access token or the failure.
 */
package com.renlatra.auth.callback;

public interface TokenListener {
    void onSuccess(String accessToken);

    void onError(Exception error);
}
