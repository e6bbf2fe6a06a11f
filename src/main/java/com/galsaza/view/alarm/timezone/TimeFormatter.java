package com.galsaza.view.alarm.timezone;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time texts and the phone's time zone offset, in hours, as the speaker's time zone commands take
 * them.
 */
public class TimeFormatter {

    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(date);
    }

    /** The phone's offset from UTC now, daylight saving included; 5:30 gives 5.5. */
    public static float getPhoneTimezone() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000f;
    }

    /** The phone's standard offset from UTC, with the daylight saving now in force only if asked. */
    public static float getOffset(boolean withDaylightSaving) {
        TimeZone zone = TimeZone.getDefault();
        int offset = withDaylightSaving ? zone.getOffset(System.currentTimeMillis()) : zone.getRawOffset();
        return offset / 3600000f;
    }

    /** The daylight saving in force now, in hours; 0 when the phone's zone is on standard time. */
    public static float getDstState() {
        TimeZone zone = TimeZone.getDefault();
        return (zone.getOffset(System.currentTimeMillis()) - zone.getRawOffset()) / 3600000f;
    }
}
