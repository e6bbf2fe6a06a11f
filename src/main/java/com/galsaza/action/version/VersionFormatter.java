package com.galsaza.action.version;

/**
 * A firmware version as the pages show it: without the "wiimu." prefix the speaker reports.
 */
public class VersionFormatter {

    public static String format(String version) {
        if (version == null) {
            return "";
        }
        return version.trim().replaceFirst("(?i)^wiimu\\.", "");
    }
}
