/*
 * Formats epoch milliseconds in the device's time zone, down to milliseconds. A new
 * SimpleDateFormat per call avoids sharing that class, which is not thread-safe.
 */
package com.device.ble.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(millis));
    }
}
