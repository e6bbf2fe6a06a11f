package com.galsaza.action.tuneIn;

/**
 * The TuneIn login check on the device (TuneInRequestAction.getUserInfo) as its callers name it.
 */
public class TuneInAuthApi {

    /**
     * Result of the login check: the device's token bean, no login, or an error.
     */
    public interface LoginCallback extends TuneInRequestAction.UserInfoCallback {
    }
}
