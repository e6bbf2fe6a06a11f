package com.app.common;

import android.content.Context;
import android.content.res.Resources;

/**
 * The application's context and resources and the app-wide play state that shared views read;
 * the application sets them.
 */
public class AppContext {
    public static Context context;
    public static Resources resources;
    // The track id now playing, to mark its row.
    public static String playingTrackId;
    // Whether a played track's name goes before the list title.
    public static boolean showTrackNameInTitle;

    public static String getString(int resId) {
        return context.getString(resId);
    }
}
