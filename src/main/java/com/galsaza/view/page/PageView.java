package com.galsaza.view.page;

import android.view.View;

/**
 * A page that sets up its root view the common way (PageViewInitializer).
 */
public interface PageView {
    void initPageView(View rootView);
}
