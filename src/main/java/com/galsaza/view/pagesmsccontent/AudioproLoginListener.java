/*
 * Receives the outcome of a TuneIn login for one account and brings stored credentials and the
 * FragMenuContentLT screen in line with it. On success, the token, refresh token and expiry from
 * the returned DeviceTokenBean are saved. On failure, the stored token is blanked and a logout
 * runs, and the preferences are wiped only in its completion callback. Both paths then run the
 * same UI sequence and clear FragMenuContentCT's login-in-progress flag last. An error only
 * dismisses the loading dialog, shows a toast and logs.
 */
package com.galsaza.view.pagesmsccontent;

import com.zentalia.amazonmusic_library.bean.DeviceTokenBean;
import com.zentalia.tuneIn.utils.TuneInPrefs;
import com.skin.SkinStrings;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.tuneIn.TuneInAccountHelper;
import com.galsaza.action.tuneIn.TuneInAuthApi;
import com.galsaza.app.WAApplication;

import config.FeatureFlags;

class AudioproLoginListener implements TuneInAuthApi.LoginCallback {

    final FragMenuContentLT fragment;
    final String account;

    AudioproLoginListener(FragMenuContentLT fragment, String account) {
        this.fragment = fragment;
        this.account = account;
    }

    @Override
    public void onSuccess(Object o) {
        AppLogger.log("LOGIN_TAG", "已登录");
        if (o != null) {
            try {
                // If the callback delivers any other type, the cast throws ClassCastException. The
                // catch then skips saving the token, but the UI steps below still run.
                DeviceTokenBean deviceTokenBean = (DeviceTokenBean) o;
                TuneInAccountHelper.saveTokenInfo(fragment.getActivity(), account, deviceTokenBean.getToken(), deviceTokenBean.getRefresh_token()
                        , deviceTokenBean.getExpires_in());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        TuneInAccountHelper.showLogin(fragment.getHostActivity(), false, account, "other");
        WAApplication.instance.showLoadingDialog(fragment.getActivity(), false, "");
        // A zero delay still queues refreshRunnable for a later turn of the handler, so it runs
        // after this callback returns, while refreshViews updates at once.
        fragment.getHandler().postDelayed(fragment.refreshRunnable, 0);
        fragment.refreshViews();
        if (FeatureFlags.muzoStyle) {
            FragMenuContentCT.notifyLoginChanged(fragment.getHostActivity(), false);
            fragment.updateLoginState(true);
        }
        FragMenuContentCT.setLoginInProgress(false);
    }

    @Override
    public void onFail() {
        AppLogger.log("LOGIN_TAG", "未登录");
        TuneInPrefs.setToken(fragment.getHostActivity(), "");
        TuneInAccountHelper.logout(fragment.getHostActivity(), false, () -> {
            // These calls sit inside the logout completion callback, so the wipe happens only
            // after logout finishes. setAccount comes after clearAll so that the account name
            // survives the wipe.
            TuneInPrefs.clearAll(fragment.getHostActivity());
            TuneInPrefs.setAccount(fragment.getHostActivity(), account, null);

            TuneInAccountHelper.showLogin(fragment.getHostActivity(), false, account, "other");
            WAApplication.instance.showLoadingDialog(fragment.getActivity(), false, "");
            fragment.getHandler().postDelayed(fragment.refreshRunnable, 0);
            fragment.refreshViews();
            if (FeatureFlags.muzoStyle) {
                FragMenuContentCT.notifyLoginChanged(fragment.getHostActivity(), false);
                fragment.updateLoginState(true);
            }
            FragMenuContentCT.setLoginInProgress(false);
        });
    }

    @Override
    public void onError(int errorCode, Exception e) {
        WAApplication.instance.showLoadingDialog(fragment.getActivity(), false, null);
        WAApplication.instance.showToastAsync(fragment.getActivity(), true, SkinStrings.getString("newtuneIn_Fail"));
        AppLogger.log("LOGIN_TAG", "获取登录信息失败");
    }
}
