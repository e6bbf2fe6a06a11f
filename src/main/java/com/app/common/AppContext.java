package com.app.common;

import android.content.Context;
import android.content.res.Resources;

import com.musickit.core.PlaybackLauncher;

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
    /** What the music-service pages ask of the app (play, favourites, presets). */
    public static PlaybackLauncher launcher;
    /** The music service the app last played from. */
    public static String currentSource;

    /** Set by the application at start. */
    public static void init(Context appContext, PlaybackLauncher playbackLauncher) {
        context = appContext;
        resources = appContext.getResources();
        launcher = playbackLauncher;
    }

    public static void setCurrentSource(String source) {
        currentSource = source;
    }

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
