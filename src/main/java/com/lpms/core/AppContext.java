package com.lpms.core;

import android.content.res.Resources;

/**
 * What the app hands to the music-service pages at start.
 */
public class AppContext {
    public static PlaybackLauncher launcher;
    public static Resources appResources;
    /**
     * Set when the speaker takes presets straight from the launcher.
     */
    public static boolean presetAvailable;
}
