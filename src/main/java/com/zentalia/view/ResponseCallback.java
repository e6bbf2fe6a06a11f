package com.zentalia.view;

import androidx.fragment.app.Fragment;

import com.lpms.core.AppContext;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * Follow-up steps that the more popup starts once it has closed.
 */
class ResponseCallback {

    /**
     * Hands the list to the app's preset flow. Nothing happens before the app has set a launcher.
     */
    static void showPreset(Fragment fragment, LPPlayMusicList playList) {
        if (AppContext.launcher != null) {
            AppContext.launcher.addToPreset(fragment, playList);
        }
    }
}
