/*
 * Shows the Tidal home page after a successful token check. It applies the login state, hides the
 * loading dialog, turns off the CT loading indicator when that menu is enabled, and installs a
 * fresh RootFragment holding FragTidalHome as its root page into R.id.vfrag. The RootFragment is
 * kept in the static MusicPlaybackHandler.mainFragment, so each run replaces the one stored there
 * before.
 */
package com.galsaza.view.pagesmsccontent;

import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmstidalui.page.FragTidalHome;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.tidal.MusicPlaybackHandler;
import com.galsaza.app.WAApplication;

import config.FeatureFlags;

class TidalHomeRunnable implements Runnable {

    final TidalUserInfoCallback callback;

    TidalHomeRunnable(final TidalUserInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.menuFragment.applyLoginState(callback.pageId);
        WAApplication.instance.showLoadingDialog(callback.menuFragment.getActivity(), false, "");
        FragmentNavigator.beginTransition(callback.menuFragment.getActivity());
        if(FeatureFlags.ctMenuEnabled) {
            FragMenuContentCT.setCtLoading(callback.menuFragment.getParentActivity(), false);
        }
        FragmentNavigator.endTransition(callback.menuFragment.getActivity());
        callback.menuFragment.updateMenuState();
        // With the CT menu feature off, this runnable neither re-enables the menu nor clears the
        // back stack.
        if(FeatureFlags.ctMenuEnabled) {
            callback.menuFragment.setMenuEnabled(true);
            FragmentNavigator.clearBackStack();  //清空退栈
        }
        MusicPlaybackHandler.mainFragment = new RootFragment();
        BaseFragment ftgHome = new FragTidalHome();
        ftgHome.setRootPage(true);
        MusicPlaybackHandler.mainFragment.setChildFragment(ftgHome);
        FragmentHelper.replace(callback.menuFragment.getActivity(), MusicPlaybackHandler.mainFragment, R.id.vfrag, false);
        // Clears the CT busy flag after the replace is requested, whichever feature mode is on.
        FragMenuContentCT.setCtBusy(false);
    }
}
