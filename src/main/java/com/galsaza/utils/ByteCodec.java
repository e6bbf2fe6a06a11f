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

    /**
     * The text whose UTF-8 bytes the hex gives: "486f6d65" gives "Home". Text that is not hex of
     * whole bytes is returned as it is; null gives "".
     */
    public static String decode(String hex) {
        if (hex == null) {
            return "";
        }
        if (hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]*")) {
            return hex;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }
}
