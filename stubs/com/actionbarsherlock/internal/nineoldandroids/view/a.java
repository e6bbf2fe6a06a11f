// Stand-in for the view helper of the bundled NineOldAndroids (com.actionbarsherlock.internal.nineoldandroids.view.a, obfuscated): sets a view's vertical scroll.
package com.actionbarsherlock.internal.nineoldandroids.view;

import android.view.View;

public class a {
    /** Scrolls view's content to y pixels from its top. */
    public static void a(View view, int y) {
        view.setScrollY(y);
    }
}
