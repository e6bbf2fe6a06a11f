package com.sdk.login;

/**
 * Outcome of handing a sign-in code to the speaker: its reply and the uuid of the speaker that
 * holds the account, or an error.
 */
public interface LoginCallback {
    void onSuccess(String result, String uuid);

    void onError(Exception e);
}
