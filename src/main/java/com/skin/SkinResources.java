package com.skin;

import android.app.ActivityThread;
import android.content.Context;

/**
 * Skin resources by name, like SkinStrings.
 */
public class SkinResources {
    /** The string resId names, or when it is 0 the one called name (see SkinStrings.getString). */
    public static String getString(Context context, int resId, String name) {
        return SkinStrings.getStringWithDefault(context, resId, name);
    }

    public static String getText(String name) {
        return SkinStrings.getString(name);
    }

    /** The id of the drawable of that name, 0 when there is none. */
    public static int getResourceId(String name) {
        Context context = ActivityThread.currentApplication();
        return context == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
