package com.galsaza.view.alarm;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import config.ThemeColors;

/**
 * Base of the alarm pages that AlarmSettingMainActivity hosts in R.id.vfrag. A page keeps its
 * inflated view in rootView, finds its views in initView, sets its listeners in bindListeners
 * and its colours in initTheme. The host hands it the back key through onBackKeyDown.
 */
public abstract class FragTabAlarmBase extends Fragment {
    protected View rootView;

    public void initView() {
    }

    public void bindListeners() {
    }

    public void initTheme() {
    }

    /** Gives the page the theme's content background. */
    public void initPageView(View view) {
        if (view != null) {
            view.setBackgroundColor(ThemeColors.contentBgColor);
        }
    }

    /** Back leaves the page. */
    public void onBackKeyDown() {
        FragmentNavigator.popBackStack(getActivity());
    }
}
