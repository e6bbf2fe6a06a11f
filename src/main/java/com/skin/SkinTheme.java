/*
 * Reads the running application's configuration and maps its night-mode flag onto the skin's two
 * mode constants, which StateDrawables compares against MODE_DARK.
 */
package com.skin;

import android.app.ActivityThread;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The skin's light or dark mode, following the system's night mode.
 */
public class SkinTheme {
    public static final int MODE_LIGHT = 0;
    public static final int MODE_DARK = 1;

    public static int currentMode() {
        Context context = ActivityThread.currentApplication();
        if (context == null) return MODE_LIGHT;
        // Masking keeps only the night bits of uiMode, so "not set" and "no" both fall to light,
        // as does having no application yet.
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES ? MODE_DARK : MODE_LIGHT;
    }
}
