package com.skin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds pressed/normal backgrounds from skin drawables by name.
 */
public class StateDrawables {
    private final Context context;

    private StateDrawables(Context context) {
        this.context = context;
    }

    public static StateDrawables from(Context context) {
        return new StateDrawables(context);
    }

    /**
     * The highlighted image while pressed, the default one otherwise. For the dark mode a
     * "_dark" variant of each name is taken where the app has one. Null when the default image is
     * missing.
     */
    public StateListDrawable create(Resources res, int mode, String defaultName, String highlightedName) {
        Drawable normal = find(res, mode, defaultName);
        if (normal == null) return null;
        Drawable pressed = find(res, mode, highlightedName);
        StateListDrawable states = new StateListDrawable();
        if (pressed != null) {
            states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        states.addState(new int[]{}, normal);
        return states;
    }

    private Drawable find(Resources res, int mode, String name) {
        int id = 0;
        if (mode == SkinTheme.MODE_DARK) {
            id = res.getIdentifier(name + "_dark", "drawable", context.getPackageName());
        }
        if (id == 0) {
            id = res.getIdentifier(name, "drawable", context.getPackageName());
        }
        return id == 0 ? null : context.getDrawable(id);
    }
}
