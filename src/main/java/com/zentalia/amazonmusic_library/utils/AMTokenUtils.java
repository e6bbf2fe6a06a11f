package com.zentalia.amazonmusic_library.utils;

/**
 * The account store under the name the alarm pages use; everything is AMPrefsUtils'.
 */
public class AMTokenUtils extends AMPrefsUtils {
}
