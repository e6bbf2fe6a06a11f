package com.galsaza.view.pagesmsccontent.newiheartradio.utils;

import androidx.fragment.app.FragmentActivity;

/**
 * Where the iHeartRadio pages are shown: the activity, the id of the container their fragments go
 * in, and the mode they were opened in (MODE_ALARM when music is picked for an alarm).
 */
public class IHeartItemInfo {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_ALARM = 2;

    private FragmentActivity fragmentActivity;
    private int fragId;
    private int mode;

    public IHeartItemInfo(FragmentActivity fragmentActivity, int fragId, int mode) {
        this.fragmentActivity = fragmentActivity;
        this.fragId = fragId;
        this.mode = mode;
    }

    public FragmentActivity getFragmentActivity() {
        return fragmentActivity;
    }

    public int getFragId() {
        return fragId;
    }

    public int getMode() {
        return mode;
    }
}
