/*
 * Every level method writes to logcat and, while started, also appends a timestamped line to an
 * in-memory buffer. flush drains that buffer into app.log. All the alias methods funnel into v, d,
 * i, w or e. Lines are only kept after start and before stop, and stop flushes before it stops
 * keeping them.
 */
package com.galsaza.action.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log. Lines go to logcat; between start and stop they are also kept and written by
 * flush to app.log in logDir (when set), the file the feedback upload sends.
 */
public class AppLogger {
    /**
     * All three fields hold the same object; every method is static, so these are only handles.
     */
    public static final AppLogger instance = new AppLogger();
    public static final AppLogger INSTANCE = instance;
    /** Lets callers write AppLogger.AppLogger.log(...). */
    public static final AppLogger AppLogger = instance;
    /** Directory of app.log; null keeps lines in logcat only. */
    public static String logDir;
    /**
     * This buffer is also the lock guarding the started flag.
     */
    private static final StringBuilder pending = new StringBuilder();
    private static boolean started;

    public static void start() {
        synchronized (pending) {
            started = true;
        }
    }

    /** Writes what is kept and stops keeping lines. */
    public static void stop(Context context) {
        // Flushing before clearing the flag writes out what was kept up to this point.
        flush();
        synchronized (pending) {
            started = false;
        }
    }

    /** Appends the kept lines to app.log in logDir. */
    public static void flush() {
        String text;
        synchronized (pending) {
            // The text is copied and the buffer cleared under the lock, so the file is written
            // outside it and logging is not held up by disk access.
            text = pending.toString();
            pending.setLength(0);
        }
        // With no logDir, the drained text is discarded rather than kept for later.
        if (logDir == null || text.isEmpty()) return;
        File dir = new File(logDir);
        dir.mkdirs();
        FileWriter writer = null;
        try {
            // Append mode, so each flush adds to the file instead of replacing it.
            writer = new FileWriter(new File(dir, "app.log"), true);
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void keep(String level, String tag, String msg) {
        synchronized (pending) {
            if (!started) return;
            // A new formatter is made for each line because SimpleDateFormat is not thread-safe.
            // Lines look like "yyyy-MM-dd HH:mm:ss.SSS I/TAG: msg".
            pending.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date()))
                    .append(' ').append(level).append('/').append(tag).append(": ").append(msg).append('\n');
        }
    }

    public static void v(String tag, String msg) {
        // A null message reaches logcat as the text "null".
        Log.v(tag, String.valueOf(msg));
        keep("V", tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        keep("D", tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        keep("I", tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        keep("W", tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        keep("E", tag, msg);
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        i(tag, msg);
    }

    public static void log(String tag, String msg) {
        i(tag, msg);
    }

    public static void logEvent(String tag, String msg) {
        i(tag, msg);
    }

    public static void printLog(String tag, String msg) {
        d(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        i(tag, msg);
    }

    /** A line without a tag of its own. */
    public static void log(String msg) {
        // Untagged lines use the fixed tag "APP".
        i("APP", msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
