/*
 * Turns the Tidal access-token check into navigation. A login-required result posts
 * TidalLoginRunnable, a success posts TidalHomeRunnable, and each then queues hideMenuRunnable. A
 * failure is printed and logged, and only the loading dialog is hidden.
 */
package com.galsaza.view.pagesmsccontent;

import com.sdk.media.callback.AccessTokenCallback;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;

class TidalUserInfoCallback implements AccessTokenCallback {

    final FragMenuContentLT menuFragment;
    final int pageId;

    TidalUserInfoCallback(final FragMenuContentLT menuFragment, final int pageId) {
        this.menuFragment = menuFragment;
        this.pageId = pageId;
    }

    @Override
    public void onLoginRequired(String userid) {
        menuFragment.getMainHandler().post(new TidalLoginRunnable(this,userid));
        // Queued with zero delay after the page runnable on the same handler, so the menu hides
        // once that runnable has run.
        menuFragment.getMainHandler().postDelayed(menuFragment.hideMenuRunnable, 0);
    }

    @Override
    public void onFailed(Exception e) {
        e.printStackTrace();
        AppLogger.log("MUZO-UI", "get user info error = " + e.getMessage());
        WAApplication.instance.showLoadingDialog(menuFragment.getActivity(), false, "");
    }

    @Override
    public void onSuccess(String flagTogetTokenAgain) {
        menuFragment.getMainHandler().post(new TidalHomeRunnable(this));
        menuFragment.getMainHandler().postDelayed(menuFragment.hideMenuRunnable, 0);
    }
}
