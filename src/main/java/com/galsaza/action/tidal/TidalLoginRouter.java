/*
 * Answers token requests from the media SDK. For the service name "Tidal", matched in any case, it
 * calls TidalAccount.fetchUserInfo with lastDevice when AppContext.useLastDevice is set, otherwise
 * with selectedDevice. Any other name returns without calling the callback.
 */
package com.galsaza.action.tidal;

import com.app.common.AppContext;
import com.sdk.media.LoginListener;
import com.sdk.media.callback.AccessTokenCallback;
import com.galsaza.action.tidal.account.TidalAccount;
import com.galsaza.app.WAApplication;

public class TidalLoginRouter implements LoginListener {
    @Override
    public void login(String serviceName, AccessTokenCallback callback) {
        if ("Tidal".equalsIgnoreCase(serviceName)) {
            if (AppContext.useLastDevice) {
                TidalAccount.fetchUserInfo(WAApplication.instance.lastDevice, callback);
            } else {
                TidalAccount.fetchUserInfo(WAApplication.instance.selectedDevice, callback);
            }
        }
    }
}
