package com.galsaza.view.pagesmsccontent.qobuz;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import config.ThemeColors;

/**
 * Base of the Qobuz pages, shown in the activity's R.id.vfrag container. A page keeps its root
 * view, looks up its views in initViews, sets its listeners in bindListeners and repaints in
 * onThemeChanged.
 */
public abstract class FragQobuzBase extends Fragment {
    protected View rootView;

    public void initViews() {
    }

    public void bindListeners() {
    }

    /** Common set-up of a page's root view: the theme's page background. */
    public void initPageView(View view) {
        view.setBackgroundColor(ThemeColors.contentBgColor);
    }

    public void onThemeChanged() {
        if (rootView != null) {
            initPageView(rootView);
        }
    }

    /** Asks the content page under this one to load again. */
    public void refreshContent() {
        FragmentNavigator.refreshContent(getActivity());
    }
}
