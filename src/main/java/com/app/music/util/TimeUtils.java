package com.app.music.util;

import java.util.Locale;

public class TimeUtils {
    /**
     * Seconds as "m:ss", or "h:mm:ss" from one hour on: 75 gives "1:15", 3725 gives "1:02:05".
     */
    public static String formatDuration(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long rest = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, rest);
        }
        return String.format(Locale.US, "%d:%02d", minutes, rest);
    }
}
