package com.skin;

import android.widget.TextView;

/**
 * Sets skin texts on views.
 */
public class SkinTextHelper {
    /** Shows the string resId names, or text when resId is 0. A null view is skipped. */
    public static void setText(TextView view, String text, int resId) {
        if (view == null) return;
        view.setText(resId != 0 ? view.getContext().getString(resId) : text);
    }
}
