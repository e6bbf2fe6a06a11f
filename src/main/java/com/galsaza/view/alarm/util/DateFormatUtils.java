package com.galsaza.view.alarm.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the speaker's clock command takes them: local time, yyyyMMddHHmmss.
 */
public class DateFormatUtils {

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date);
    }
}
