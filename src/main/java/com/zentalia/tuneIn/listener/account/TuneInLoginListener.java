package com.zentalia.tuneIn.listener.account;

import com.zentalia.tuneIn.bean.callback.RefreshTokenCallBack;

/**
 * Told how the TuneIn login page ended: with the new tokens, or without a login.
 */
public interface TuneInLoginListener {
    void onLoginSuccess(RefreshTokenCallBack refreshTokenCallBack);

    void onLoginFailed();
}
