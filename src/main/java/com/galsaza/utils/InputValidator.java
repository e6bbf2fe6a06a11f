package com.galsaza.utils;

/**
 * Checks of what the user types.
 */
public class InputValidator {

    /** A Wi-Fi (WPA) password: at least 8 characters. */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= 8;
    }
}
