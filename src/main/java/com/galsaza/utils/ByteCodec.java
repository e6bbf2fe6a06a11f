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

    /** The bytes as lower-case hex, two digits each: "Home" gives "486f6d65". */
    public static String encode(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
