package com.renlatra.auth.callback;

import com.renlatra.common.callback.AccessTokenCallback;

/**
 * Gets a fresh access token for a service, e.g. from the speaker that holds the account.
 */
public interface TokenProvider {
    void requestAccessToken(String serviceName, AccessTokenCallback callback);
}
