/*
 * Picks the Qobuz page from the device's msg. "not login" shows FragQobuzLogin; anything else
 * shows FragQobuzMainContent after storing the item in the QobuzSession singleton. The menu is
 * then re-enabled, the login state applied, the back stack cleared, and the page placed in
 * R.id.vfrag if that container still exists.
 */
package com.galsaza.view.pagesmsccontent;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.qobuz.QobuzSession;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzLogin;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzMainContent;

class QobuzUserInfoRunnable implements Runnable {

    final QobuzUserInfoCallback callback;
    final QobuzGetUserInfoItem item;

    QobuzUserInfoRunnable(final QobuzUserInfoCallback callback, final QobuzGetUserInfoItem item) {
        this.callback = callback;
        this.item = item;
    }

    @Override
    public void run() {
        FragQobuzBase fragContent;
        // Only the exact text "not login" selects the login page; "Auto_Define" and "action
        // timeout" both fall into the main-content branch.
        if (item.msg.equals("not login")) {
            fragContent = new FragQobuzLogin();
        } else {
            fragContent = new FragQobuzMainContent();
            QobuzSession session = QobuzSession.getInstance();
            session.setUserInfo(item);
        }
        // The menu is re-enabled before the container check, so it comes back even when the
        // replace below is skipped.
        callback.menuFragment.setMenuEnabled(true);
        callback.menuFragment.applyLoginState(callback.pageId);
        callback.menuFragment.getMainHandler().postDelayed(callback.menuFragment.hideMenuRunnable, 0);
        FragmentNavigator.clearBackStack();
        FragmentNavigator.beginTransition(callback.menuFragment.getActivity());
        FragmentNavigator.endTransition(callback.menuFragment.getActivity());
        callback.menuFragment.updateMenuState();
        if (null != callback.menuFragment.getParentActivity() && null != callback.menuFragment.getParentActivity().findViewById(R.id.vfrag))
            FragmentNavigator.replaceFragment(callback.menuFragment.getParentActivity(), R.id.vfrag, fragContent, false);
    }
}
