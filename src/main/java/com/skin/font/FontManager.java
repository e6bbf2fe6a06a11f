package com.skin.font;

import android.app.ActivityThread;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.io.IOException;

/**
 * Loads the product's custom font (the first file in the app's assets/fonts) and applies it.
 */
public class FontManager {
    static final String FONT_DIR = "fonts";
    private static final FontManager instance = new FontManager();

    private FontManager() {
    }

    public static FontManager getInstance() {
        return instance;
    }

    /** Makes the font in assets/fonts the current one; without one the system font stays. */
    public void init() {
        Context context = ActivityThread.currentApplication();
        if (context == null) return;
        try {
            String[] fonts = context.getAssets().list(FONT_DIR);
            if (fonts != null && fonts.length > 0) {
                FontConfig.setCurrent(new FontConfig(Typeface.createFromAsset(context.getAssets(), FONT_DIR + "/" + fonts[0])));
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Sets the typeface on the view; a null view or typeface changes nothing. */
    public void applyFont(TextView view, Typeface typeface) {
        if (view != null && typeface != null) {
            view.setTypeface(typeface);
        }
    }
}
