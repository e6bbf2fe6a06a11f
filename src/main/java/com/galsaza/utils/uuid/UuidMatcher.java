package com.galsaza.utils.uuid;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Compares device uuids as the speakers write them: with or without a "uuid:" prefix, in either
 * case.
 */
public class UuidMatcher {
    private static final UuidMatcher instance = new UuidMatcher();

    public static UuidMatcher getInstance() {
        return instance;
    }

    /**
     * Empty or null uuids match nothing.
     */
    public boolean matches(String a, String b) {
        if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) {
            return false;
        }
        return normalize(a).equals(normalize(b));
    }

    public String normalize(String uuid) {
        if (uuid == null) {
            return "";
        }
        String result = uuid.trim().toLowerCase(Locale.US);
        if (result.startsWith("uuid:")) {
            result = result.substring("uuid:".length());
        }
        return result;
    }
}
