/*
 * Receives the result of a Prime user-info lookup and, on the main handler, routes the shared
 * content area R.id.vfrag to an Amazon page. A found result is handed to AmazonTokenRunnable. With
 * no result, a token already stored through AMAccountUtils opens the player directly, and
 * otherwise the login page is shown. Both paths reject a device UUID shorter than 16 characters
 * through onError, which hides the loading dialog and shows a failure toast.
 */
package com.galsaza.view.pagesmsccontent;

import android.text.TextUtils;

import com.zentalia.amazonmusic_library.bean.AMTokenBean;
import com.zentalia.amazonmusic_library.utils.AMAccountUtils;
import com.zentalia.amazonmusic_library.utils.AMFragmentUtils;
import com.zentalia.amazonmusic_library.view.account.AMLogin;
import com.lpms.amazon.ui.helper.PrimeTokenHelper;
import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.prime.PrimeServiceHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

import config.FeatureFlags;

class AmazonLoginCallback implements PrimeServiceHelper.UserInfoCallback {

    /**
     * Owner of the menu, the main handler and the loading state; AmazonTokenRunnable reads it and
     * pageId through these package-private fields.
     */
    final FragMenuContentLT menuFragment;
    final int pageId;

    AmazonLoginCallback(final FragMenuContentLT menuFragment, final int pageId) {
        this.menuFragment = menuFragment;
        this.pageId = pageId;
    }

    @Override
    public void onResult(Object data) {
        menuFragment.getMainHandler().post(new AmazonTokenRunnable(this,data));
    }

    @Override
    public void onNoResult() {
        // The whole no-result path runs on the main handler because it swaps fragments and toggles
        // menu views.
        menuFragment.getMainHandler().post(()->{
            menuFragment.applyLoginState(pageId);
            String uuid = "";
            DeviceItem deviceItem = WAApplication.instance.selectedDevice;
            if (null != deviceItem && deviceItem.devStatus != null) {
                uuid = deviceItem.devStatus.uuid;
            }
            // The UUID is empty when no device or device status is selected. A 12-character UUID
            // stops here with error type 4, and a 32-character one goes on.
            if (TextUtils.isEmpty(uuid) || uuid.length() < 16) {
                onError(4, new Exception("uuid error"));
                return;
            }
            FragmentNavigator.beginTransition(menuFragment.getActivity());
            if(FeatureFlags.ctMenuEnabled) {
                FragMenuContentCT.setCtLoading(menuFragment.getParentActivity(), false);
            }
            FragmentNavigator.endTransition(menuFragment.getActivity());
            menuFragment.updateMenuState();
            // A token saved from an earlier login opens the page without signing in again; with
            // none, any stale token is cleared and AMLogin is placed in R.id.vfrag for this UUID.
            AMTokenBean amTokenBean = AMAccountUtils.getToken(menuFragment.getParentActivity());
            if (amTokenBean != null) {
                PrimeTokenHelper loader = new PrimeTokenHelper();
                loader.openWithToken(menuFragment.getParentActivity(), R.id.vfrag, uuid, amTokenBean);
            } else {
                AMAccountUtils.clearToken();
                AMLogin amLogin = new AMLogin();
                amLogin.setContainerId(R.id.vfrag);
                amLogin.setUuid(uuid);
                AMFragmentUtils.replaceFragment(menuFragment.getParentActivity(), R.id.vfrag, amLogin, false);
            }
            // Runs after both the token and login branches: the menu is re-enabled, the CT busy
            // flag cleared, hideMenuRunnable queued with zero delay and the loading dialog hidden.
            menuFragment.setMenuEnabled(true);
            FragMenuContentCT.setCtBusy(false);
            menuFragment.getMainHandler().postDelayed(menuFragment.hideMenuRunnable, 0);
            WAApplication.instance.showLoadingDialog(menuFragment.getActivity(), false, "");
        });
    }

    @Override
    public void onError(int errorType, Exception exception) {
        // Reached from the service callback and from the UUID checks in onNoResult and
        // AmazonTokenRunnable, so it hides the dialog and uses the async toast.
        WAApplication.instance.showLoadingDialog(menuFragment.getActivity(), false, null);
        WAApplication.instance.showToastAsync(menuFragment.getActivity(), true, SkinStrings.getString("primemusic_primemusic_Fail"));
    }
}
