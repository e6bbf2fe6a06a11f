package com.galsaza.utils;

import java.util.Locale;

/**
 * The user's country.
 */
public class CountryUtils {
    /** The country of the phone's locale as an upper-case ISO code ("US"), "" when unset. */
    public static String getCountryCode() {
        return Locale.getDefault().getCountry().toUpperCase(Locale.ENGLISH);
    }
}
