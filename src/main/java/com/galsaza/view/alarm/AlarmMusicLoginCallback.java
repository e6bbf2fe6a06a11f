/*
 * Handles the outcome of a TuneIn login check started from the alarm music picker, filing tokens
 * under the media title given at construction. On success a non-null response is cast to
 * DeviceTokenBean and its token, refresh token and expiry are stored. On failure the helper logs
 * out and the token store is cleared. Success and error hide the loading dialog and stop the
 * content refresh indicator directly, while failure does so from the logout completion callback.
 */
package com.galsaza.view.alarm;

import com.zentalia.amazonmusic_library.bean.DeviceTokenBean;
import com.zentalia.tuneIn.data.TuneInTokenStore;
import com.skin.SkinStrings;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.tuneIn.TuneInAuthApi;
import com.galsaza.action.tuneIn.TuneInLoginHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;

class AlarmMusicLoginCallback implements TuneInAuthApi.LoginCallback{
    final AlarmMusicSelectActivity activity;
    final String mediaTitle;

    AlarmMusicLoginCallback(AlarmMusicSelectActivity activity, String mediaTitle) {
        this.activity = activity;
        this.mediaTitle = mediaTitle;
    }

    @Override
    public void onSuccess(Object response) {
        AppLogger.log("LOGIN_TAG", "已登录");
        if (response!=null){
            // A response that is not a DeviceTokenBean throws on the cast; catching it here lets
            // the login prompt update and the dialog dismissal below still run.
            try {
                DeviceTokenBean bean = (DeviceTokenBean) response;
                TuneInLoginHelper.saveTokenInfo(activity, mediaTitle, bean.getToken(),
                        bean.getRefresh_token(), bean.getExpires_in());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        TuneInLoginHelper.showLogin(activity, false, mediaTitle, "other");
        WAApplication.instance.showLoadingDialog(activity, false, "");
        FragMenuContentCT.setRefreshing(false);
        
    }

    @Override
    public void onFail() {
        AppLogger.log("LOGIN_TAG", "未登录");
        // Token cleanup and the UI reset run only once logout invokes this callback, not when
        // onFail returns.
        TuneInLoginHelper.logout(activity, false, () -> {
            TuneInTokenStore.clear(activity);
            // The whole store is wiped first, then this title is written back with a null token,
            // so it keeps an entry that holds no credentials.
            TuneInTokenStore.save(activity, mediaTitle, null);

            TuneInLoginHelper.showLogin(activity, false,
                    mediaTitle, "other");
            WAApplication.instance.showLoadingDialog(activity, false, "");
            FragMenuContentCT.setRefreshing(false);
        });
        
    }

    @Override
    public void onError(int requesId, Exception error) {
        // On error the dialog is hidden, the refresh indicator cleared and a toast shown.
        WAApplication.instance.showLoadingDialog(activity, false,
                null);
        FragMenuContentCT.setRefreshing(false);
        WAApplication.instance.showToastAsync(activity,
                true, SkinStrings.getString("newtuneIn_Fail"));
        AppLogger.log("LOGIN_TAG", "获取登录信息失败");
    }
}
