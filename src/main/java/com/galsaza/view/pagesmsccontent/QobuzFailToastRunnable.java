/*
 * Shows the centred content_Fail toast through showToastDelayed; QobuzUserInfoCallback posts it to
 * the main handler when the user-info request fails.
 */
package com.galsaza.view.pagesmsccontent;

import android.view.Gravity;

import com.skin.SkinStrings;
import com.galsaza.app.WAApplication;

class QobuzFailToastRunnable implements Runnable {

    final QobuzUserInfoCallback callback;

    QobuzFailToastRunnable(final QobuzUserInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        WAApplication.instance.showToastDelayed(callback.menuFragment.getActivity(), true, SkinStrings.getString("content_Fail"), Gravity.CENTER);
    }
}
