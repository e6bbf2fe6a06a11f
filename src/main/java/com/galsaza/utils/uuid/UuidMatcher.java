package com.galsaza.utils.uuid;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Compares device uuids as UPnP gives them ("uuid:FF31F09E-...") and as the device status gives
 * them (without the prefix and the dashes, in either case).
 */
public class UuidMatcher {
    private static UuidMatcher instance = new UuidMatcher();

    public static UuidMatcher getInstance() {
        return instance;
    }

    public String normalize(String uuid) {
        if (uuid == null) {
            return null;
        }
        String s = uuid.trim();
        if (s.regionMatches(true, 0, "uuid:", 0, 5)) {
            s = s.substring(5);
        }
        return s.replace("-", "").toLowerCase(Locale.US);
    }

    /**
     * An empty uuid matches nothing.
     */
    public boolean matches(String uuid1, String uuid2) {
        if (TextUtils.isEmpty(uuid1) || TextUtils.isEmpty(uuid2)) {
            return false;
        }
        return normalize(uuid1).equals(normalize(uuid2));
    }
}
