package com.galsaza.utils;

/**
 * Compares firmware release dates written as yyyyMMdd.
 */
public class VersionUtils {

    /**
     * true when release is before the given date; a missing or unreadable release counts as
     * before.
     */
    public static boolean isBefore(String release, String date) {
        try {
            return Long.parseLong(release.trim()) < Long.parseLong(date.trim());
        } catch (Exception e) {
            return true;
        }
    }
}
