package com.app.core;

import android.content.Context;
import android.content.res.Resources;

/**
 * The application's context and resources for the music service pages; the application sets
 * them when it starts.
 */
public class AppContext {
    public static Context context;
    // The application's resources.
    public static Resources backButton;
    public static Resources resources;
    // The host app's play queue and favorites, when it has them.
    public static ProjectLauncher launcher;

    /** Set by the application at start. */
    public static void init(Context appContext, ProjectLauncher projectLauncher) {
        context = appContext;
        resources = appContext.getResources();
        backButton = resources;
        launcher = projectLauncher;
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }
}
