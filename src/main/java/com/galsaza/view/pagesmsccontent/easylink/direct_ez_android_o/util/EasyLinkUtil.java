package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.util;

import android.os.Build;

/**
 * The direct EZ link setup, which needs the Wi-Fi network APIs of Android O.
 */
public class EasyLinkUtil {
    public static boolean isAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
