package com.calvato;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppUtil {
    /**
     * Type and state of the active network, for the log.
     */
    public static String describeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return "no network";
        }
        return info.getTypeName() + " " + info.getDetailedState();
    }
}
