package com.zentalia.amazonmusic_library.utils;

import android.content.Context;

/**
 * The account store under the name the menu pages use; everything is AMPrefsUtils'.
 */
public class AMAccountUtils extends AMPrefsUtils {

    public static String decryptToken(String text, String key, Context context) {
        return decrypt(text, key, context);
    }
}
