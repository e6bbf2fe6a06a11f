// Stand-in for the UPnP library's model helpers (Cling ModelUtil): the time format of durations.
package org.teleal.cling.model;

public class ModelUtil {
    /** Seconds as HH:MM:SS, e.g. 215 as "00:03:35". */
    public static String toTimeString(long seconds) {
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        return (hours < 10 ? "0" : "") + hours + ":" + (minutes < 10 ? "0" : "") + minutes + ":" + (secs < 10 ? "0" : "") + secs;
    }
}
