package com.galsaza.utils.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Skin styling of whole pages.
 */
public class ViewUtils {

    /**
     * With deep set the page's whole view tree is styled; otherwise nothing below the page root.
     */
    public static void applyStyle(View view, boolean deep) {
        if (deep && view instanceof ViewGroup) {
            com.galsaza.utils.ViewUtils.applySkin((ViewGroup) view);
        }
    }
}
