package com.galsaza.action.upnp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * What the UPnP stack says of this app: the USER-AGENT of its searches, made from the Android
 * release and the app's name and version.
 */
public class UpnpConfigHelper {
    private final String userAgent;

    public UpnpConfigHelper(String userAgent) {
        this.userAgent = userAgent;
    }

    public static UpnpConfigHelper create(Context context) {
        String version = "1.0";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                version = info.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new UpnpConfigHelper("Android/" + Build.VERSION.RELEASE + " UPnP/1.0 AudioCastPro/" + version);
    }

    public String getUserAgent() {
        return userAgent;
    }
}
