package com.zentalia.baseui;

import androidx.fragment.app.Fragment;

/**
 * A page of the music-service screens. Pages stack inside a RootFragment; rootPage marks the
 * first page of such a stack, alarmMode a page opened to pick an alarm's music.
 */
public class BaseFragment extends Fragment {
    protected boolean rootPage;
    protected boolean alarmMode;

    public boolean isRootPage() {
        return rootPage;
    }

    public void setRootPage(boolean rootPage) {
        this.rootPage = rootPage;
    }

    public boolean isAlarmMode() {
        return alarmMode;
    }

    public void setAlarmMode(boolean alarmMode) {
        this.alarmMode = alarmMode;
    }

    /** The RootFragment this page stacks in, or null. */
    public RootFragment getRootFragment() {
        return RootFragment.of(this);
    }
}
