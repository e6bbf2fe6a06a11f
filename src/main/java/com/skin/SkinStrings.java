package com.skin;

import android.app.ActivityThread;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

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

    /** The dimension resId names in pixels, or when it is 0 the one called name; 0 when there is none. */
    public static float getDimension(Context context, int resId, String name) {
        if (resId == 0 && name != null) {
            resId = context.getResources().getIdentifier(name, "dimen", context.getPackageName());
        }
        return resId == 0 ? 0 : context.getResources().getDimension(resId);
    }

    /** The drawable of that name tinted with color; null when there is none. */
    public static Drawable getDrawable(String name, int color) {
        return tintDrawable(getDrawable(name), color);
    }

    /** The pressed drawable, tinted, while pressed; the normal one, tinted, otherwise. */
    public static Drawable getStateDrawable(String pressedName, int pressedColor, String normalName, int normalColor) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, getDrawable(pressedName, pressedColor));
        states.addState(new int[]{}, getDrawable(normalName, normalColor));
        return states;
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

    /**
     * The colours of a two-state control: normalColor normally, activeColor while pressed,
     * selected or checked. All the two-colour lists below are this one.
     */
    public static ColorStateList createColorStateList(int normalColor, int activeColor) {
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_selected},
                {android.R.attr.state_checked}, {}}, new int[]{activeColor, activeColor, activeColor, normalColor});
    }

    public static ColorStateList buttonColorList(int normalColor, int activeColor) {
        return createColorStateList(normalColor, activeColor);
    }

    public static ColorStateList switchColorList(int offColor, int onColor) {
        return createColorStateList(offColor, onColor);
    }

    public static ColorStateList createSwitchTint(int offColor, int onColor) {
        return createColorStateList(offColor, onColor);
    }

    public static ColorStateList createStateList(int normalColor, int activeColor) {
        return createColorStateList(normalColor, activeColor);
    }

    public static ColorStateList createTintList(int normalColor, int activeColor) {
        return createColorStateList(normalColor, activeColor);
    }

    public static ColorStateList colorStateList(int normalColor, int activeColor) {
        return createColorStateList(normalColor, activeColor);
    }

    public static ColorStateList checkedColorStateList(int normalColor, int activeColor) {
        return createColorStateList(normalColor, activeColor);
    }

    public static ColorStateList checkedColors(int normalColor, int activeColor) {
        return createColorStateList(normalColor, activeColor);
    }

    public static ColorStateList getColorStateList(int normalColor, int activeColor) {
        return createColorStateList(normalColor, activeColor);
    }

    public static ColorStateList getColor(int normalColor, int activeColor) {
        return createColorStateList(normalColor, activeColor);
    }

    public static ColorStateList selectorColor(int normalColor, int activeColor) {
        return createColorStateList(normalColor, activeColor);
    }

    public static ColorStateList textColorSelector(int normalColor, int activeColor) {
        return createColorStateList(normalColor, activeColor);
    }

    /** The colour with its alpha set to alpha (0 to 1): alphaColor(0.5f, 0xFF112233) is 0x7F112233. */
    public static int alphaColor(float alpha, int color) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return (a << 24) | (color & 0x00FFFFFF);
    }

    public static int adjustAlpha(float alpha, int color) {
        return alphaColor(alpha, color);
    }

    public static int colorWithAlpha(float alpha, int color) {
        return alphaColor(alpha, color);
    }

    public static int withAlpha(float alpha, int color) {
        return alphaColor(alpha, color);
    }

    /** The colour halfway between the two, channel by channel (alpha included). */
    public static int blendColors(int a, int b) {
        return Color.argb((Color.alpha(a) + Color.alpha(b)) / 2, (Color.red(a) + Color.red(b)) / 2,
                (Color.green(a) + Color.green(b)) / 2, (Color.blue(a) + Color.blue(b)) / 2);
    }

    /** A private copy of the drawable (see wrapDrawable). */
    public static Drawable copyDrawable(Drawable drawable) {
        return wrapDrawable(drawable);
    }

    public static Drawable wrap(Drawable drawable) {
        return wrapDrawable(drawable);
    }

    public static Drawable applySkinDrawable(Drawable drawable) {
        return wrapDrawable(drawable);
    }

    public static Drawable toSkinDrawable(Drawable drawable) {
        return wrapDrawable(drawable);
    }

    public static Drawable tint(Drawable drawable, ColorStateList colors) {
        return tintWithStates(drawable, colors);
    }

    public static Drawable applyTint(Drawable drawable, int color) {
        return tintDrawable(drawable, color);
    }

    public static Drawable tintDrawableWithColor(Drawable drawable, int color) {
        return tintDrawable(drawable, color);
    }

    public static Drawable getSkinDrawable(String name, int color) {
        return getDrawable(name, color);
    }

    public static Drawable getTintedDrawable(String name, int color) {
        return getDrawable(name, color);
    }

    public static Drawable loadTintedDrawable(String name, int color) {
        return getDrawable(name, color);
    }

    public static Drawable getDrawable(Context context, int resId, String name) {
        return loadDrawable(context, resId, name);
    }

    /**
     * A background of two skin images: activeName tinted activeColor while pressed or selected,
     * normalName tinted normalColor otherwise. Null when the normal image is missing.
     */
    public static StateListDrawable createStateBackground(Context context, String normalName, int normalColor,
                                                          String activeName, int activeColor) {
        Drawable normal = getDrawable(normalName, normalColor);
        if (normal == null) return null;
        Drawable active = getDrawable(activeName, activeColor);
        StateListDrawable states = new StateListDrawable();
        if (active != null) {
            states.addState(new int[]{android.R.attr.state_pressed}, active);
            states.addState(new int[]{android.R.attr.state_selected}, active);
        }
        states.addState(new int[]{}, normal);
        return states;
    }

    public static StateListDrawable getSkinDrawable(Context context, String normalName, int normalColor,
                                                    String activeName, int activeColor) {
        return createStateBackground(context, normalName, normalColor, activeName, activeColor);
    }

    /** Whether the app has a drawable of that name. */
    public static boolean hasDrawable(String name) {
        Context context = ActivityThread.currentApplication();
        return context != null && name != null
                && context.getResources().getIdentifier(name, "drawable", context.getPackageName()) != 0;
    }

    public static boolean hasResource(String name) {
        return hasDrawable(name);
    }

    public static String getSkinString(String key) {
        return getString(key);
    }

    public static String localize(String key) {
        return getString(key);
    }

    public static String localizedString(String key) {
        return getString(key);
    }

    public static String translate(String key) {
        return getString(key);
    }

    public static String formatText(String key) {
        return getString(key);
    }

    public static String getString(Context context, int resId, String name) {
        return getStringWithDefault(context, resId, name);
    }

    /** The string array of that name; empty when the app has none. */
    public static String[] getStringArray(String name) {
        Context context = ActivityThread.currentApplication();
        int id = context == null || name == null ? 0
                : context.getResources().getIdentifier(name, "array", context.getPackageName());
        return id == 0 ? new String[0] : context.getResources().getStringArray(id);
    }
}
