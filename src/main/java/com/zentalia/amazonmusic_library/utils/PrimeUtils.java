package com.zentalia.amazonmusic_library.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.zentalia.amazonmusic_library.bean.AMTokenBean;

/**
 * Account and address helpers of the Amazon Music pages.
 */
public class PrimeUtils {

    public static String getEmail(Context context) {
        return AMPrefsUtils.getEmail(context);
    }

    /**
     * The Amazon user id, kept as the login user name.
     */
    public static String getUserId(Context context) {
        return AMPrefsUtils.getLoginUsername(context);
    }

    public static AMTokenBean getTokenBean(Context context) {
        return AMPrefsUtils.getToken(context);
    }

    /**
     * The path part that turns a node address into its playable list: the node's playable link as
     * a path segment, "" when the node has none.
     */
    public static String getPlayableParam(String playableself) {
        if (TextUtils.isEmpty(playableself)) {
            return "";
        }
        return playableself.startsWith("/") ? playableself : "/" + playableself;
    }

    /**
     * The device refused the stored login: the token is dropped and the app goes back to its
     * content.
     */
    public static void handleLoginFailed(FragmentActivity activity) {
        AMPrefsUtils.clearToken();
        PrimeActionHandler handler = AmazonMusicUtils.getHandler();
        if (handler != null) {
            handler.hideLoading(activity);
            handler.refreshContent(activity);
        }
    }
}
