package com.zentalia.baseui;

import androidx.fragment.app.Fragment;

/**
 * A page of a music service: the first page of its stack, or opened to pick an alarm's music
 * instead of playing it.
 */
public class BaseFragment extends Fragment {
    protected boolean rootPage;
    protected boolean alarmMode;

    public void setRootPage(boolean rootPage) {
        this.rootPage = rootPage;
    }

    public void setAlarmMode(boolean alarmMode) {
        this.alarmMode = alarmMode;
    }
}
