package com.zentalia.tuneIn.external.callback;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zentalia.tuneIn.bean.upload.TuneInAlarmUpload;
import com.zentalia.tuneIn.bean.upload.TuneInPresetUpload;

/**
 * What the TuneIn pages ask of the app that hosts them: login and account notices, playing a
 * station on the device, presets, alarm music and page changes.
 */
public interface TuneInListener {
    void postPageMessage(FragmentActivity context, int position);

    void setLoading(FragmentActivity context, boolean isLoading);

    void openLogin(FragmentActivity context, int position);

    void onAccountChanged(FragmentActivity context);

    void playStation(FragmentActivity context, String playUrl, String playName, String imgUrl, String songId);

    void onAccountLoggedOut(FragmentActivity context);

    void disableAccountChangedDialog();

    void openCustomRadio(FragmentActivity context);

    void disableLogoutDialog();

    void confirmLogout(FragmentActivity activity, int type);

    void closePage(FragmentActivity context);

    void fetchDeviceToken(FragmentActivity context, TokenCallback callback);

    void updateMenuContent(boolean isAmazonLogin);

    void togglePlayPause();

    void setFavorite(String songId, int cmd);

    void addPreset(FragmentActivity context, View v, TuneInPresetUpload upload);

    void addAlarmMusic(FragmentActivity context, TuneInAlarmUpload upload);
}
