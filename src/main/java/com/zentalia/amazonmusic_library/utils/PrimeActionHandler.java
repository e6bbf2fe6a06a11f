package com.zentalia.amazonmusic_library.utils;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.lib.base.callback.ConfirmCallback;
import com.lib.base.kit.bean.ExplicitInfo;
import com.zentalia.amazonmusic_library.bean.NodeInfo;

/**
 * What the Amazon Music pages ask of the app: dialogs, reports, the device login and playback.
 * The app hands its implementation to AmazonMusicUtils.init.
 */
public interface PrimeActionHandler {
    void reportRegistration();

    void reportSubscription();

    void showLoading(FragmentActivity fragmentActivity);

    void hideLoading(FragmentActivity fragmentActivity);

    void showError(FragmentActivity fragmentActivity, String error);

    void showPurchaseInfo(FragmentActivity fragmentActivity, String info);

    void refreshContent(FragmentActivity fragmentActivity);

    /**
     * Hands the token info to the device and, once it is set, opens the index page in frameId.
     */
    void gotoLogin(FragmentActivity fragmentActivity, int frameId, String tokenInfo, String pageName);

    void showLogoutDialog(FragmentActivity fragmentActivity, int pageId);

    void setMenuContentVisible(boolean visible);

    void setExplicitSetting(Context context, int value);

    void showExplicitBlockedDialog(FragmentActivity fragmentActivity, ExplicitInfo explicitInfo);

    void showExplicitDialog(FragmentActivity fragmentActivity, String title, String message, String cancelText, String confirmText, int value, ConfirmCallback callback);

    void play(FragmentActivity fragmentActivity, NodeInfo nodeInfo, NodeInfo extraNodeInfo, int playType, int currentPage, String totalPages, int position, String name);

    void selectAlarmMusic(FragmentActivity fragmentActivity, NodeInfo nodeInfo, int currentPage, String totalPages, int position, String name);
}
