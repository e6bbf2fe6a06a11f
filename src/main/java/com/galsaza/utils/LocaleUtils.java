package com.galsaza.utils;

import java.util.Locale;

/**
 * The phone's language as requests name it.
 */
public class LocaleUtils {

    /** The Accept-Language value: the phone's language tag, such as "en-US". */
    public static String acceptLanguage() {
        return Locale.getDefault().toLanguageTag();
    }
}
