package com.galsaza.view.pageview;

import android.graphics.Color;
import android.view.View;

/**
 * Common set-up of a page's root view. Pages are often added over another page, so the root takes
 * the touches (none reach the page below) and gets a plain background when it has none.
 */
public class PageViewInitializer {

    public void initPageView(View rootView) {
        if (rootView == null) {
            return;
        }
        rootView.setClickable(true);
        if (rootView.getBackground() == null) {
            rootView.setBackgroundColor(Color.WHITE);
        }
    }
}
