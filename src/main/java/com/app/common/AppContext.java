package com.app.common;

import android.content.Context;
import android.content.res.Resources;

/**
 * The application context and the settings the music pages share. The application sets context
 * and resources at start.
 */
public class AppContext {
    public static Context context;
    public static Resources resources;
    /** Track id of the song the speaker plays, to mark it in lists. */
    public static String playingTrackId;
    public static boolean showTrackNameInTitle;
    public static boolean useCustomDialog;
    /** Pages act on lastDevice when set, else on selectedDevice. */
    public static boolean useLastDevice;
    public static boolean enabled;
    public static boolean loginInProgress;
    public static boolean alarmMode;
    public static boolean presetKeyMode;

    public static String getString(int resId) {
        return context.getString(resId);
    }

    /** Like getString, but "" when there is no context yet or no such string. */
    public static String getSafeString(int resId) {
        if (context == null) return "";
        try {
            return context.getString(resId);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }
}
