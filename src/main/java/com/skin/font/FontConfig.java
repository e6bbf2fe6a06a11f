package com.skin.font;

import android.graphics.Typeface;

/**
 * The app's text font: the custom one FontManager loaded, else the system default.
 */
public class FontConfig {
    private static FontConfig current = new FontConfig(null);
    private final Typeface typeface;

    FontConfig(Typeface typeface) {
        this.typeface = typeface;
    }

    public static FontConfig getCurrent() {
        return current;
    }

    static void setCurrent(FontConfig config) {
        current = config;
    }

    /** Null while no custom font is loaded. */
    public Typeface getTypeface() {
        return typeface;
    }
}
