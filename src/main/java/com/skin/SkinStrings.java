package com.skin;

import android.content.Context;

import com.app.common.AppContext;

/**
 * Looks up the app's texts by resource name.
 */
public class SkinStrings {

    /**
     * The string resource of that name; a name with no such resource is returned as it is.
     */
    public static String getString(String name) {
        Context context = AppContext.context;
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id == 0) {
            return name;
        }
        return context.getString(id);
    }
}
