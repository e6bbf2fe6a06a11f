package com.galsaza.utils;

/**
 * Byte and number helpers.
 */
public class ByteCodec {

    /**
     * True for a non-empty text of decimal digits only, so Long.parseLong takes it (up to 18
     * digits).
     */
    public static boolean isNumeric(String s) {
        if (s == null || s.length() == 0 || s.length() > 18)
            return false;
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i)))
                return false;
        }
        return true;
    }
}
