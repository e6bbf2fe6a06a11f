package com.galsaza.utils;

/**
 * Checks of what the user types.
 */
public class InputValidator {

    /** A Wi-Fi (WPA) password: 8 to 63 characters. */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= 8 && password.length() <= 63;
    }
}
