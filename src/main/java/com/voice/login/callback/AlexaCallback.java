package com.voice.login.callback;

import com.galsaza.model.amazon.AlexaProfileInfo;

/**
 * What the Alexa sign-in check of a device ends in (AlexaLogin.checkLogin): the profile the
 * device signs in with, a device with no sign-in to make, a device signed in, or a failure.
 */
public interface AlexaCallback {
    void onSuccess(AlexaProfileInfo alexaProfileInfo);

    void onSplash();

    void onFailure(Exception e);

    void onLogout();
}
