/*
 * Shows the Tidal login page when the token check reports that login is required. It follows the
 * same steps as TidalHomeRunnable, but it turns the CT loading indicator on instead of off. The
 * page is a FragTidalLogin, given the user id as its login URL and wrapped in a new static
 * MusicPlaybackHandler.mainFragment.
 */
package com.galsaza.view.pagesmsccontent;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmstidalui.page.FragTidalLogin;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.tidal.MusicPlaybackHandler;
import com.galsaza.app.WAApplication;

import config.FeatureFlags;

class TidalLoginRunnable implements Runnable {

    final TidalUserInfoCallback callback;
    /**
     * Value from onLoginRequired, passed unchanged to setLoginUrl.
     */
    final String userId;

    TidalLoginRunnable(final TidalUserInfoCallback callback, final String userId) {
        this.callback = callback;
        this.userId = userId;
    }

    @Override
    public void run() {
        callback.menuFragment.applyLoginState(callback.pageId);
        WAApplication.instance.showLoadingDialog(callback.menuFragment.getActivity(), false, "");
        FragmentNavigator.beginTransition(callback.menuFragment.getActivity());
        FragmentNavigator.endTransition(callback.menuFragment.getActivity());
        // Loading is switched on here, the reverse of the home path, and it is set after the begin
        // and end calls rather than between them.
        if(FeatureFlags.ctMenuEnabled) {
            FragMenuContentCT.setCtLoading(callback.menuFragment.getParentActivity(), true);
        }
        callback.menuFragment.updateMenuState();
        if(FeatureFlags.ctMenuEnabled) {
            callback.menuFragment.setMenuEnabled(true);
            FragmentNavigator.clearBackStack();  //清空退栈
        }
        // Replaces the shared static root, so any earlier Tidal root held by MusicPlaybackHandler
        // is no longer referenced there.
        MusicPlaybackHandler.mainFragment = new RootFragment();
        FragTidalLogin ftgLogin = new FragTidalLogin();
        ftgLogin.setRootPage(true);
        ftgLogin.setLoginUrl(userId);
        MusicPlaybackHandler.mainFragment.setChildFragment(ftgLogin);
        FragmentHelper.replace(callback.menuFragment.getActivity(), MusicPlaybackHandler.mainFragment, R.id.vfrag, false);
        FragMenuContentCT.setCtBusy(false);
    }
}
