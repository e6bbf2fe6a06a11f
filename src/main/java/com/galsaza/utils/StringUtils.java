package com.galsaza.utils;

import java.nio.charset.Charset;

public class StringUtils {
    /** Longest name or search text the app sends, in UTF-8 bytes. */
    public static final int MAX_NAME_BYTES = 64;

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Null, empty or only whitespace. */
    public static boolean isBlank(String s) {
        if (s == null) return true;
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) return false;
        }
        return true;
    }

    /** One or more digits and nothing else, so no sign, point or spaces. */
    public static boolean isNumeric(String s) {
        if (isEmpty(s)) return false;
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) return false;
        }
        return true;
    }

    /** The trimmed text fits in MAX_NAME_BYTES bytes of UTF-8. */
    public static boolean isLengthAllowed(String s) {
        if (s == null) return true;
        return s.trim().getBytes(Charset.forName("UTF-8")).length <= MAX_NAME_BYTES;
    }
}
