package com.lpms.amazon.ui.helper;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.zentalia.amazonmusic_library.bean.AMTokenBean;
import com.zentalia.amazonmusic_library.utils.AMPrefsUtils;
import com.zentalia.amazonmusic_library.utils.AmazonMusicUtils;
import com.zentalia.amazonmusic_library.utils.PrimeActionHandler;

/**
 * Logs the device in with a token kept on the phone: the tokens are encrypted with the first 16
 * characters of the device id and handed to the app, which sets them on the device and opens the
 * index page in the container.
 */
public class PrimeTokenHelper {

    public void openWithToken(FragmentActivity activity, int containerId, String deviceId, AMTokenBean tokenBean) {
        PrimeActionHandler handler = AmazonMusicUtils.getHandler();
        if (handler == null || tokenBean == null || deviceId == null || deviceId.length() < 16) {
            return;
        }
        handler.gotoLogin(activity, containerId, buildTokenInfo(activity, deviceId, tokenBean), "PrimeIndex");
    }

    /**
     * "username=U:token=T:refreshToken=R:expires_in=E", the tokens encrypted with the device key.
     * Without a stored user name one is made up and kept, as the app does when the profile can't
     * be read.
     */
    static String buildTokenInfo(FragmentActivity activity, String deviceId, AMTokenBean tokenBean) {
        String key = deviceId.substring(0, 16);
        String username = AMPrefsUtils.getLoginUsername(activity);
        if (TextUtils.isEmpty(username)) {
            username = "amazon_music" + Integer.toHexString((int) (Math.random() * 65535 + 1));
            AMPrefsUtils.saveUserName(activity, username);
        }
        return "username=" + username
                + ":token=" + AMPrefsUtils.encrypt(tokenBean.getAccess_token(), key, activity)
                + ":refreshToken=" + AMPrefsUtils.encrypt(tokenBean.getRefresh_token(), key, activity)
                + ":expires_in=" + tokenBean.getExpires_in();
    }
}
