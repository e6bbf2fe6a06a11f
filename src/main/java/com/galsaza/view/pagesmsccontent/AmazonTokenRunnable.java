/*
 * Handles a found Prime user-info result on the main thread by checking whether the account stored
 * on the device matches the one logged in on the phone. When the DeviceTokenBean's username equals
 * AMAccountUtils' login username, its refresh and access tokens are decrypted with the first 16
 * characters of the device UUID, saved, and PrimeIndex is shown in R.id.vfrag. A mismatch, a null
 * username or a null result clears the saved token and shows AMLogin instead. After any of these
 * branches the menu is re-enabled and the loading dialog hidden, but nothing past the UUID check
 * runs if that check fails.
 */
package com.galsaza.view.pagesmsccontent;

import android.text.TextUtils;

import com.zentalia.amazonmusic_library.bean.AMTokenBean;
import com.zentalia.amazonmusic_library.bean.DeviceTokenBean;
import com.zentalia.amazonmusic_library.utils.AMAccountUtils;
import com.zentalia.amazonmusic_library.utils.AMFragmentUtils;
import com.zentalia.amazonmusic_library.view.account.AMLogin;
import com.zentalia.amazonmusic_library.view.index.PrimeIndex;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

import config.FeatureFlags;

class AmazonTokenRunnable implements Runnable {

    /**
     * Callback that posted this runnable; supplies menuFragment, pageId and onError.
     */
    final AmazonLoginCallback callback;
    /**
     * Must be a DeviceTokenBean or null, since the cast below assumes that type.
     */
    final Object result;

    AmazonTokenRunnable(final AmazonLoginCallback callback, final Object result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.menuFragment.applyLoginState(callback.pageId);
        DeviceItem deviceItem = WAApplication.instance.selectedDevice;
        // Empty string when no device or device status is selected, so the length check below
        // rejects it.
        String uuid = (null == deviceItem || null == deviceItem.devStatus) ? "" : deviceItem.devStatus.uuid;
        // Guarantees at least 16 characters for the substring(0, 16) key. A 12-character UUID
        // reaches onError with type 4, and nothing below runs.
        if (TextUtils.isEmpty(uuid) || uuid.length() < 16) {
            callback.onError(4, new Exception("uuid error"));
            return;
        }

        FragmentNavigator.beginTransition(callback.menuFragment.getActivity());
        if(FeatureFlags.ctMenuEnabled) {
            FragMenuContentCT.setCtLoading(callback.menuFragment.getParentActivity(), false);
        }
        FragmentNavigator.endTransition(callback.menuFragment.getActivity());
        callback.menuFragment.updateMenuState();
        if (result != null) {
            DeviceTokenBean tokenBean = (DeviceTokenBean) result;
            String loginUsername = AMAccountUtils.getLoginUsername(callback.menuFragment.getActivity());
            AppLogger.log("PRIMELOGIN", "getUserInfo  loginusername: " + loginUsername);
            AppLogger.log("PRIMELOGIN", "getUserInfo  getUsername: " + tokenBean.getUsername());
            // A null username from the device gives nothing to match, so it falls through to the
            // login page.
            if (tokenBean.getUsername() != null) {
                if (tokenBean.getUsername().equals(loginUsername)) {
                    AMTokenBean amTokenBean = new AMTokenBean();
                    // The decryption key is the UUID prefix; for a 32-character UUID only its
                    // first 16 characters are used.
                    String key = uuid.substring(0, 16);
                    // The refresh token and the access token are decrypted with the same key. The
                    // log line below prints only whether the access token is null, never its
                    // value.
                    String token = AMAccountUtils.decryptToken(tokenBean.getRefresh_token(), key, callback.menuFragment.getContext());
                    String access_token = AMAccountUtils.decryptToken(tokenBean.getToken(), key, callback.menuFragment.getContext());
                    amTokenBean.setExpires_in(tokenBean.getExpires_in());
                    amTokenBean.setRefresh_token(token);
                    amTokenBean.setAccess_token(access_token);
                    AppLogger.log("PRIMELOGIN", "getUserInfo  access_token: " + (access_token == null ? "null" : "***"));
                    if(FeatureFlags.ctMenuEnabled) {
                        FragMenuContentCT.setCtLoading(callback.menuFragment.getParentActivity(), false);
                    }
                    // The saved bean is what AmazonLoginCallback.onNoResult reads back through
                    // AMAccountUtils.getToken to open the player without this lookup.
                    AMAccountUtils.saveToken(callback.menuFragment.getActivity(), amTokenBean);
                    PrimeIndex amIndex = new PrimeIndex();
                    amIndex.setUuid(uuid);
                    amIndex.setContainerId(R.id.vfrag);
                    AMFragmentUtils.replaceFragment(callback.menuFragment.getParentActivity(), R.id.vfrag, amIndex, false);
                } else {
                    // The device account differs from the phone's login, so the stored token is
                    // dropped and the user signs in again in AMLogin for this UUID.
                    AMAccountUtils.clearToken();
                    AMLogin amLogin = new AMLogin();
                    amLogin.setContainerId(R.id.vfrag);
                    amLogin.setUuid(uuid);
                    AMFragmentUtils.replaceFragment(callback.menuFragment.getParentActivity(), R.id.vfrag, amLogin, false);
                }
            } else {
                AMAccountUtils.clearToken();
                AMLogin amLogin = new AMLogin();
                amLogin.setContainerId(R.id.vfrag);
                amLogin.setUuid(uuid);
                AMFragmentUtils.replaceFragment(callback.menuFragment.getParentActivity(), R.id.vfrag, amLogin, false);
            }
        } else {
            AMAccountUtils.clearToken();
            AMLogin amLogin = new AMLogin();
            amLogin.setContainerId(R.id.vfrag);
            amLogin.setUuid(uuid);
            AMFragmentUtils.replaceFragment(callback.menuFragment.getParentActivity(), R.id.vfrag, amLogin, false);
        }
        // Common exit for the PrimeIndex branch and the three AMLogin branches; hideMenuRunnable
        // is queued with zero delay rather than run inline.
        callback.menuFragment.setMenuEnabled(true);
        FragMenuContentCT.setCtBusy(false);
        callback.menuFragment.getMainHandler().postDelayed(callback.menuFragment.hideMenuRunnable, 0);
        WAApplication.instance.showLoadingDialog(callback.menuFragment.getActivity(), false, "");
    }
}
