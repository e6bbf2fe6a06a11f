package com.base.ui.login;

/**
 * Told when a login page has closed.
 */
public interface LoginCompleteListener {
    void onComplete();
}
