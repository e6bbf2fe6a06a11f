package com.galsaza.utils.silenceupgrade;

/**
 * Times of the silent upgrade window. The speaker keeps the window as "start-end", each time as
 * HH:mm (or HHmm); the pages show HH:mm.
 */
public class SilenceTimeUtils {

    /** "2:5", "0205" or "02:05:00" as "02:05". */
    public static String formatTime(String time) {
        String t = time.trim();
        String hour;
        String minute;
        if (t.contains(":")) {
            String[] parts = t.split(":");
            hour = parts[0];
            minute = parts.length > 1 ? parts[1] : "0";
        } else {
            hour = t.length() > 2 ? t.substring(0, t.length() - 2) : t;
            minute = t.length() > 2 ? t.substring(t.length() - 2) : "0";
        }
        return String.format("%02d:%02d", Integer.parseInt(hour), Integer.parseInt(minute));
    }

    /** The window in the speaker's answer, or "" when it has none (silent upgrade off). */
    public static String parseTime(String body) {
        if (body == null || !body.trim().matches("\\d{1,2}:?\\d{2}(:\\d{2})?(-\\d{1,2}:?\\d{2}(:\\d{2})?)?")) {
            return "";
        }
        return body.trim();
    }
}
