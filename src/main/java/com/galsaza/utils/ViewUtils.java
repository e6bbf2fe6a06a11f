/*
 * Walks an inflated view tree and replaces each TextView's text and hint with the skin string
 * found under that text, recursing into nested groups. The five style entry points below each just
 * call applySkin. The status-bar helpers set the window's status bar colour, or make it
 * transparent when colored is false.
 */
package com.galsaza.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.skin.SkinStrings;

/**
 * Applies the skin to inflated layouts: texts and hints written as skin keys become the skin's
 * words.
 */
public class ViewUtils {

    public static void applySkin(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            // Nested groups are handled by recursion, so every TextView at any depth is reached.
            if (child instanceof ViewGroup) {
                applySkin((ViewGroup) child);
            } else if (child instanceof TextView) {
                TextView textView = (TextView) child;
                // Empty texts are left alone. A non-empty text is itself the lookup key, so
                // running this again on the same tree looks up the already replaced words as keys.
                if (textView.getText().length() > 0) {
                    textView.setText(SkinStrings.getString(textView.getText().toString()));
                }
                // Hints are checked only for null, so an empty hint is still passed through
                // SkinStrings.
                if (textView.getHint() != null) {
                    textView.setHint(SkinStrings.getString(textView.getHint().toString()));
                }
            }
        }
    }

    public static void styleViewGroup(ViewGroup root) {
        applySkin(root);
    }

    public static void adjustViews(ViewGroup root) {
        applySkin(root);
    }

    public static void applyStyle(ViewGroup root) {
        applySkin(root);
    }

    public static void applyViewStyle(ViewGroup root) {
        applySkin(root);
    }

    public static void styleChildViews(ViewGroup root) {
        applySkin(root);
    }

    /** Colours the activity's status bar with color, or makes it see-through when colored is false. */
    public static void setStatusBar(Activity activity, boolean colored, int color) {
        if (activity == null) return;
        // When colored is false the color argument is ignored and the bar becomes transparent.
        activity.getWindow().setStatusBarColor(colored ? color : Color.TRANSPARENT);
    }

    public static void setStatusBarColor(Activity activity, boolean colored, int color) {
        setStatusBar(activity, colored, color);
    }

    /** Lets the activity draw under a see-through status bar. */
    public static void initStatusBar(Activity activity) {
        // The 0 is never used, because colored is false.
        setStatusBar(activity, false, 0);
    }

    public static void setFitsSystemWindows(View view, boolean fits) {
        // A null view is ignored.
        if (view != null) {
            view.setFitsSystemWindows(fits);
        }
    }
}
