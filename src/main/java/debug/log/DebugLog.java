package debug.log;

import com.galsaza.action.log.AppLogger;

/**
 * Debug lines of the discovery code, written to the app log.
 */
public class DebugLog {
    public static void log(String tag, String msg) {
        AppLogger.d(tag, msg);
    }

    public static void logError(String tag, String msg) {
        AppLogger.e(tag, msg);
    }
}
