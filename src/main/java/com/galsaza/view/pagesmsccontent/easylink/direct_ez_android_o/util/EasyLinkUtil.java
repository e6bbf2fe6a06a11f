package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.util;

import android.os.Build;

import com.galsaza.model.DeviceItem;

/**
 * The direct EZ link setup, which needs the Wi-Fi network APIs of Android O.
 */
public class EasyLinkUtil {
    public static boolean isAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * The Alexa image of the device on the direct EZ link pages: "alexa_gif_" and its project in
     * lower case, letters and digits only (as "alexa_gif_md3119" for MD-3119).
     */
    public static String getImageName(DeviceItem deviceItem) {
        return "alexa_gif_" + deviceItem.project.toLowerCase().replaceAll("[^a-z0-9]", "");
    }
}
