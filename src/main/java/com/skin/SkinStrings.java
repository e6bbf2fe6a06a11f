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

    public static String get(String key) {
        return getString(key);
    }

    /** The string of that name; resId, when not 0, is taken first. */
    public static String getStringWithDefault(Context context, int resId, String name) {
        if (resId != 0) {
            return context.getString(resId);
        }
        return getString(name);
    }

    public static String getLocalizedString(Context context, int resId, String name) {
        return getStringWithDefault(context, resId, name);
    }

    /** The drawable resId names, or when it is 0 the one called name; null when there is none. */
    public static Drawable loadDrawable(Context context, int resId, String name) {
        if (resId != 0) {
            return context.getDrawable(resId);
        }
        return getDrawable(name);
    }

    /** The drawable of that name tinted with color; null when there is none. */
    public static Drawable getDrawable(String name, int color) {
        return tintDrawable(getDrawable(name), color);
    }

    public static Drawable getTintDrawable(String name, int color) {
        return getDrawable(name, color);
    }

    /** A private copy of the drawable, so changes to it leave other users of the image alone. */
    public static Drawable wrapDrawable(Drawable drawable) {
        return drawable == null ? null : drawable.mutate();
    }

    /** Tints a private copy of the drawable with one colour. */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        return tintWithStates(drawable, ColorStateList.valueOf(color));
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        return tintWithStates(drawable, colors);
    }

    public static Drawable tintDrawable(Context context, Drawable drawable, int color) {
        return tintDrawable(drawable, color);
    }

    public static Drawable applyTint(Context context, Drawable drawable, int color) {
        return tintDrawable(drawable, color);
    }

    public static Drawable tintDrawableWithColor(Context context, Drawable drawable, int color) {
        return tintDrawable(drawable, color);
    }

    /** normalColor normally, activeColor while pressed or selected. */
    public static ColorStateList createColorStateList(int normalColor, int activeColor) {
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_selected}, {}},
                new int[]{activeColor, activeColor, normalColor});
    }

    /** For a switch track: offColor while unchecked, onColor while checked. */
    public static ColorStateList switchColorList(int offColor, int onColor) {
        return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{onColor, offColor});
    }
}
