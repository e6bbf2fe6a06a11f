/*
 * Bridges the Qobuz user-info request to the UI. A result goes to QobuzUserInfoRunnable on the
 * main handler, and an error is logged and the fail toast posted. On both paths the loading dialog
 * on the parent activity is hidden.
 */
package com.galsaza.view.pagesmsccontent;

import com.galsaza.action.log.AppLogger;
import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.app.WAApplication;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;

class QobuzUserInfoCallback implements QobuzApi.QobuzUserCallback {

    final FragMenuContentLT menuFragment;
    final int pageId;

    QobuzUserInfoCallback(final FragMenuContentLT menuFragment, final int pageId) {
        this.menuFragment = menuFragment;
        this.pageId = pageId;
    }

    @Override
    public void onUserInfo(QobuzGetUserInfoItem item) {
        // The dialog is addressed through getParentActivity here, while the other services'
        // callbacks use getActivity.
        WAApplication.instance.showLoadingDialog(menuFragment.getParentActivity(), false, null);
        menuFragment.getMainHandler().post(new QobuzUserInfoRunnable(this, item));
    }

    @Override
    public void onError(Throwable e) {
        AppLogger.log("MUZO-UI", "getUserInfo: " + e.getMessage());
        menuFragment.getMainHandler().post(new QobuzFailToastRunnable(this));
        WAApplication.instance.showLoadingDialog(menuFragment.getParentActivity(), false, null);
    }
}
