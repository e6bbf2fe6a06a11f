package com.versioncheck.util;

/**
 * Compares dotted version numbers part by part: "1.10" is later than "1.9", and a missing part
 * counts as 0, so "1.0" equals "1". Text that is not a number counts as 0 in its part.
 */
public class VersionChecker {
    private final String version;

    public VersionChecker(String version) {
        this.version = version;
    }

    /** Negative, zero or positive as a is older than, equal to or newer than b. */
    public static int compare(String a, String b) {
        String[] pa = a == null ? new String[0] : a.trim().split("\\.");
        String[] pb = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length ? part(pa[i]) : 0;
            long y = i < pb.length ? part(pb[i]) : 0;
            if (x != y) return x < y ? -1 : 1;
        }
        return 0;
    }

    private static long part(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isAtLeast(String other) {
        return compare(version, other) >= 0;
    }
}
