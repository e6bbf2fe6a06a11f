package com.skin;

import android.app.ActivityThread;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * Skin texts and images looked up by resource name in the running application. A name that names
 * no string is shown as it is, so plain English keys read as their own text.
 */
public class SkinStrings {

    public static String getString(String key) {
        Context context = ActivityThread.currentApplication();
        int id = context == null || key == null ? 0
                : context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? key : context.getString(id);
    }

    /**
     * Null when the application holds no drawable of that name.
     */
    public static Drawable getDrawable(String name) {
        Context context = ActivityThread.currentApplication();
        int id = context == null ? 0
                : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getDrawable(id);
    }

    /**
     * The pressed colour while pressed, the normal colour otherwise.
     */
    public static ColorStateList pressedColors(int pressedColor, int normalColor) {
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{pressedColor, normalColor});
    }

    /**
     * Tints a private copy of the drawable, so other users of the same image keep their colours.
     */
    public static Drawable tintWithStates(Drawable drawable, ColorStateList colors) {
        if (drawable == null) {
            return null;
        }
        Drawable tinted = drawable.mutate();
        tinted.setTintList(colors);
        return tinted;
    }
}
