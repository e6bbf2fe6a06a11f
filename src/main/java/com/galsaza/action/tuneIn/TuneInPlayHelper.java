/*
 * Connects the phone-side TuneIn login with the selected playback device. After the login fragment
 * reports tokens, the access and refresh tokens are encrypted with the first 16 characters of the
 * device uuid. They are then sent to the device as one URL-encoded setTuneinToken command, and the
 * reverse path decrypts tokens read back from the device into TuneInPrefs. Logout revokes the
 * stored refresh token through TuneInLogin and, for a local logout, clears the session and reopens
 * the login fragment. Several methods read WAApplication.instance.selectedDevice when they run
 * instead of taking it from the caller, and the static dialog field holds the confirm dialog
 * currently managed by showDialog.
 */
package com.galsaza.action.tuneIn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.sdk.base.util.CipherUtils;
import com.zentalia.tuneIn.api.callback.RequestCallback;
import com.zentalia.tuneIn.api.request.TuneInLogin;
import com.zentalia.tuneIn.bean.callback.RefreshTokenCallBack;
import com.zentalia.tuneIn.listener.account.TuneInLoginListener;
import com.zentalia.tuneIn.utils.LocationHelper;
import com.zentalia.tuneIn.utils.TuneInFragmentUtils;
import com.zentalia.tuneIn.utils.TuneInPrefs;
import com.zentalia.tuneIn.view.account.FragmentTuneInLogin;
import com.zentalia.tuneIn.view.page.FragTuneInIndex;
import com.galsaza.statistics.AnalyticsTracker;
import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.tuneIn.bean.DeviceTokenInfo;
import com.galsaza.action.tuneIn.bean.TuneInDlgMsgInfo;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.callback.HttpClient2;
import com.galsaza.utils.callback.ResponseCallback;
import com.galsaza.view.dlg.ConfirmDialog;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

import config.ThemeColors;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TuneInPlayHelper {
    private static String tag = "TuneInPlayHelper";
    /**
     * showDialog dismisses the dialog held here before creating a new one, so at most one confirm
     * dialog from this class is visible at a time.
     */
    @SuppressLint("StaticFieldLeak")
    private static ConfirmDialog dialog;

    /**
     * logout calls onDone on every path when the callback is non-null: server success, server
     * failure, no stored token and no selected device.
     */
    public interface LogoutCallback {
        void onDone();
    }

    // Keeps token values out of the logs
    private static String mask(String value) {
        // Only null is told apart from non-null; any other value, including an empty string, is
        // logged as three asterisks.
        return value == null ? "null" : "***";
    }

    /**
     * Asks the device to log in under the fixed name "newTuneIn" through
     * TuneInRequestAction.loginUser. Only on success does it wipe the local TuneIn prefs, blank
     * the saved username and store a null token under the selected device's uuid, then show the
     * login fragment with source "logout" so it replaces the current page. Both outcomes dismiss
     * the loading dialog first, and a failure or missing device ends in the "newtuneIn_Fail"
     * toast.
     */
    private static void clearTuneInSession(final FragmentActivity fragmentActivity) {

        TuneInRequestAction.loginUser("newTuneIn", new TuneInRequestAction.LoginCallback() {
            @Override
            public void onSuccess() {
                WAApplication.instance.showLoadingDialog(fragmentActivity, false, null);
                DeviceItem deviceItem;
                try {
                    // The device is read when the callback fires, not when the logout was started,
                    // so it is whatever device is selected at that moment.
                    deviceItem = WAApplication.instance.selectedDevice;
                    TuneInPrefs.clear(fragmentActivity);
                    TuneInPrefs.saveUsername(fragmentActivity, "");
                    if (deviceItem != null) {
                        TuneInPrefs.saveToken(fragmentActivity, deviceItem.devStatus.uuid, null);
                        showLogin(fragmentActivity, false, deviceItem.devStatus.uuid, "logout");

                    } else {

                        WAApplication.instance.showToastAsync(fragmentActivity, true, SkinStrings.getString("newtuneIn_Fail"));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                WAApplication.instance.showLoadingDialog(fragmentActivity, false, null);
                WAApplication.instance.showToastAsync(fragmentActivity, true, SkinStrings.getString("newtuneIn_Fail"));

            }
        });


    }

    static void updateMenuContent(FragmentActivity context, boolean isLogin) {
        FragMenuContentCT.refreshMenu(context, isLogin);
    }

    /**
     * muparam is appended verbatim after "setTuneinToken:", so it must already be URL-encoded, as
     * sendTokenToDevice does before calling this.
     */
    public static void sendTuneinToken(DeviceItem deviceInfo, String muparam, ResponseCallback callback) {
        HttpClient2 httpClient = HttpClient2.getClientFor(deviceInfo);
        String value = buildTokenCommand(deviceInfo, muparam);

        httpClient.get(value, callback);
    }

    private static String buildTokenCommand(DeviceItem device, String muparam) {
        StringBuilder sb = new StringBuilder();

        sb.append(HttpClient2.getBaseUrl(device)).append("setTuneinToken:").append(muparam);
        return sb.toString();
    }

    /**
     * Returns without sending and without calling callback when no location fix is available or
     * when buildLocationCommand yields an empty string because no device is selected.
     */
    public static void sendLocation(DeviceItem device, FragmentActivity mContext, ResponseCallback callback) {
        Location mLocation = LocationHelper.getInstance(mContext).getLocation();
        if (mLocation == null) {
            AppLogger.debug(tag, "获取经纬度失败");
            return;
        }
        HttpClient2 httpClient = HttpClient2.getClientFor(device);
        // The coordinates are turned into text by plain string concatenation of the doubles.
        String value = buildLocationCommand(device, mLocation.getLatitude() + "", mLocation.getLongitude() + "");
        if (TextUtils.isEmpty(value)) {
            return;
        }
        httpClient.get(value, callback);
    }

    private static String buildLocationCommand(DeviceItem device, String latitude, String longitude) {
        // The base URL comes from the device argument, but the serial comes from the currently
        // selected device; for latitude 31.2 and longitude 121.5 the command is base +
        // "setTuneinLocation:latitude=31.2:longitude=121.5:serial=" + uuid.
        DeviceItem deviceItem = WAApplication.instance.selectedDevice;
        String serial = "";
        if (deviceItem != null) {
            serial = deviceItem.devStatus.uuid;
            StringBuilder sb = new StringBuilder();
            sb.append(HttpClient2.getBaseUrl(device)).append("setTuneinLocation:").append("latitude=").append(latitude).append(":longitude=").append(longitude).append(":serial=").append(serial);
            return sb.toString();
        }

        return "";

    }

    /**
     * Targets the selected device; with none selected nothing is sent and callback is never
     * invoked.
     */
    public static void setFavoriteState(String songId, int state, ResponseCallback callback) {
        DeviceItem deviceItem = WAApplication.instance.selectedDevice;
        if (deviceItem != null) {
            HttpClient2 httpClient2 = HttpClient2.getClientFor(deviceItem);
            String value = buildFavoriteCommand(deviceItem, songId, state);

            if (TextUtils.isEmpty(value)) {
                return;
            }
            httpClient2.get(value, callback);


        }
    }

    private static String buildFavoriteCommand(DeviceItem device, String songId, int state) {

        StringBuilder sb = new StringBuilder();
        // For songId "42" and state 1 the command is base +
        // "setTuneinFavoriteState:songId=42:statu:1"; the state follows ":statu:" rather than an
        // equals sign.
        sb.append(HttpClient2.getBaseUrl(device)).append("setTuneinFavoriteState:").append("songId=").append(songId).append(":statu:").append(state);

        return sb.toString();
    }

    /**
     * Shows a countdown dialog, then revokes the refresh token stored for the selected device with
     * TuneInLogin.logout. On server success a local logout continues into clearTuneInSession,
     * which dismisses the dialog itself; otherwise the dialog is dismissed here. Server failure, a
     * missing token or auth, or no selected device all dismiss the dialog, and only for a local
     * logout show the "newtuneIn_Logout_Fail" toast.
     */
    public static void logout(final FragmentActivity fragContext, final boolean islocalLogout, final LogoutCallback logoutCallback) {
        Log.d("TuneInSeverLogout", "islocalLogout=" + islocalLogout);
        WAApplication.instance.showCountdownDialog(fragContext, 20000L, null);

        DeviceItem deviceItem = WAApplication.instance.selectedDevice;
        if (deviceItem != null) {
            RefreshTokenCallBack refreshTokenCallbackBean = TuneInPrefs.getToken(fragContext, deviceItem.devStatus.uuid);
            if (refreshTokenCallbackBean != null && refreshTokenCallbackBean.getAuth() != null) {
                TuneInLogin tuneInLogin = new TuneInLogin(fragContext);
                tuneInLogin.logout(refreshTokenCallbackBean.getAuth().getRefresh_token(), new RequestCallback() {
                    @Override
                    public void onSuccess() {
                        Log.d("TuneInSeverLogout", "onSuccess");

                        // onDone runs before the local session is cleared, so the caller is told
                        // before the login fragment is shown again.
                        if (logoutCallback != null) {
                            logoutCallback.onDone();
                        }
                        if (islocalLogout) {
                            TuneInPlayHelper.clearTuneInSession(fragContext);
                        } else {
                            WAApplication.instance.showLoadingDialog(fragContext, false, null);
                        }
                    }

                    @Override
                    public void onFail() {
                        Log.d("TuneInSeverLogout", "onFail");
                        WAApplication.instance.showLoadingDialog(fragContext, false, null);
                        if (logoutCallback != null) {
                            logoutCallback.onDone();
                        }
                        if (islocalLogout) {
                            WAApplication.instance.showToastAsync(fragContext, true, SkinStrings.getString("newtuneIn_Logout_Fail"));
                        }
                    }
                });


            } else {
                if (logoutCallback != null) {
                    logoutCallback.onDone();
                }
                WAApplication.instance.showLoadingDialog(fragContext, false, null);
                if (islocalLogout) {
                    WAApplication.instance.showToastAsync(fragContext, true, SkinStrings.getString("newtuneIn_Logout_Fail"));
                }
            }
        } else {
            if (logoutCallback != null) {
                logoutCallback.onDone();
            }
            WAApplication.instance.showLoadingDialog(fragContext, false, null);
            if (islocalLogout) {
                WAApplication.instance.showToastAsync(fragContext, true, SkinStrings.getString("newtuneIn_Logout_Fail"));
            }
        }


    }


    /**
     * Fire-and-forget: the outcome of sending the selected device's location is only logged, and
     * nothing is reported back to the caller.
     */
    public static void reportLocation(FragmentActivity fragmentActivity) {
        DeviceItem deviceItem = WAApplication.instance.selectedDevice;
        sendLocation(deviceItem, fragmentActivity, new ResponseCallback() {

            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                AppLogger.info("LOGIN_TAG", "经纬度发送成功");

            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                AppLogger.info("LOGIN_TAG", "经纬度发送失败 e=" + e);
            }
        });

    }
    /**
     * Builds the TuneIn login fragment for R.id.vfrag with key used as both uuid and device key. A
     * "logout" source replaces the current fragment, and any other source adds it on top. isShow
     * only decides whether a visibility message with arg1 1001 is also sent. On login success the
     * tokens go to the device through sendTokenToDevice, and on login failure showLogin is entered
     * again with isShow true and source "other".
     */
    public static void showLogin(final FragmentActivity fragmentActivity, boolean isShow, final String key, final String islogin) {
        FragmentTuneInLogin fragment = new FragmentTuneInLogin();

        fragment.setContainerId(R.id.vfrag);
        fragment.setShowing(isShow);
        fragment.setUuid(key);
        fragment.setDeviceKey(key);
        fragment.setSource(islogin);
        fragment.setContentId(R.id.tunein_main_content);

        fragment.setLoginListener(new TuneInLoginListener() {
            @Override
            public void onLoginSuccess(RefreshTokenCallBack refreshTokenCallbackBean) {
                try {
                    // The try covers only this log line, so a null auth here is caught and the
                    // flow still reaches sendTokenToDevice.
                    AppLogger.info("LOGIN_TAG", "登录成功往固件发信息 refreshTokenCallBack=" + mask(refreshTokenCallbackBean.getAuth().getRefresh_token()));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The index page is shown only after the device accepts the tokens; if the send
                // fails, the login fragment stays and only a log line is written.
                TuneInPlayHelper.sendTokenToDevice(fragmentActivity, refreshTokenCallbackBean, key, new TokenSendCallback() {
                    @Override
                    public void onSuccess() {
                        // Sends a message with arg1 1000 to the pager's visibility handler before
                        // the login fragment is swapped for the TuneIn index page, which is not
                        // added to the back stack.
                        if (MusicContentPagersActivity.visibilityHandler != null) {
                            Message msg = new Message();
                            msg.arg1 = 1000;
                            msg.obj = fragmentActivity;
                            MusicContentPagersActivity.visibilityHandler.sendMessage(msg);

                        }
                        FragTuneInIndex mFrag = new FragTuneInIndex();
                        mFrag.setContainerId(R.id.vfrag);
                        mFrag.setSource("login");
                        TuneInFragmentUtils.replaceFragment(fragmentActivity, R.id.vfrag, mFrag, false);
                        updateMenuContent(fragmentActivity, false);
                    }

                    @Override
                    public void onError() {
                        AppLogger.info("LOGIN_TAG", "发送token到固件信息失败");

                    }
                });


            }

            @Override
            public void onLoginFailed() {
                // A failed login adds a fresh login fragment with source "other", since that
                // source is added rather than replaced.
                TuneInPlayHelper.showLogin(fragmentActivity, true, key, "other");
                AppLogger.info("LOGIN_TAG", "登录失败");

            }
        });
        if (isShow) {
            if ("logout".equals(islogin)) {
                FragmentNavigator.replaceFragment(fragmentActivity, R.id.vfrag, fragment, true);
            } else {
                FragmentNavigator.addFragment(fragmentActivity, R.id.vfrag, fragment, true);
            }

            if (MusicContentPagersActivity.visibilityHandler != null) {
                Message msg = new Message();
                msg.arg1 = 1001;
                msg.obj = fragmentActivity;
                MusicContentPagersActivity.visibilityHandler.sendMessage(msg);
            }

        } else {
            if ("logout".equals(islogin)) {
                FragmentNavigator.replaceFragment(fragmentActivity, R.id.vfrag, fragment, true);
            } else {
                FragmentNavigator.addFragment(fragmentActivity, R.id.vfrag, fragment, true);
            }
        }
    }

    /*
     *
     * 发送token到设备端
     * */
    public static void sendTokenToDevice(final FragmentActivity fragmentActivity, RefreshTokenCallBack refreshTokenCallbackBean, String key, final TokenSendCallback callback) {

        // Only the first 16 characters of key, the device uuid passed by showLogin, serve as the
        // cipher key. A null key or one shorter than 16 characters skips the whole send, shows the
        // failure toast and never calls callback.
        String accessToken = refreshTokenCallbackBean.getAuth().getAccess_token();
        AppLogger.info("LOGIN_TAG", "setAccessToken;accessToken= " + mask(accessToken));
        String refreshToken = refreshTokenCallbackBean.getAuth().getRefresh_token();
        AppLogger.info("LOGIN_TAG", "setAccessToken;refreshToken= " + mask(refreshToken));
        if (key != null && key.length() >= 16) {
            key = key.substring(0, 16);
            AppLogger.info("LOGIN_TAG", "key=" + mask(key));

            String secrect_access_token = CipherUtils.encrypt(accessToken, key, fragmentActivity);
            String secrect_refresh_token = CipherUtils.encrypt(refreshToken, key, fragmentActivity);
            // Math.random() is in [0, 1), so ii is between 1 and 65535 and the username is
            // "tunein" plus one to four hex digits; 255 gives "tuneinff". The name is saved
            // locally before the device confirms.
            int ii = (int) (Math.random() * 65535.0 + 1.0);
            String username = "tunein" + Integer.toHexString(ii);
            TuneInPrefs.saveUsername(fragmentActivity, username);
            // The fields are joined with colons into one string, and the whole string is
            // URL-encoded below so that it travels as a single setTuneinToken argument.
            String muparam = "username=" + username + ":token=" + secrect_access_token + ":refreshToken=" + secrect_refresh_token + ":expires_in=" + refreshTokenCallbackBean.getAuth().getExpires();
            AppLogger.info("LOGIN_TAG", "setAccessToken;secrect_token= " + mask(secrect_access_token));
            AppLogger.info("LOGIN_TAG", "setAccessToken;secrect_refresh_token= " + mask(secrect_refresh_token));
            // With no selected device the method returns after the username has been saved, and
            // callback is never called.
            DeviceItem deviceItem = WAApplication.instance.selectedDevice;
            if (deviceItem == null) {
                AppLogger.info("LOGIN_TAG", "无法获取当前设备");
                return;
            }
            // Every Java platform supports UTF-8, so the catch is not expected to run.
            try {
                muparam = URLEncoder.encode(muparam, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            AppLogger.info("LOGIN_TAG", "muparam=" + mask(muparam));

            // The elapsed milliseconds from here to the device's answer are reported to
            // AnalyticsTracker with "0" for success or "-1" for failure.
            final long startTime = System.currentTimeMillis();
            sendTuneinToken(deviceItem, muparam, new ResponseCallback() {
                @Override
                public void onSuccess(Object object) {
                    super.onSuccess(object);
                    callback.onSuccess();

                    AnalyticsTracker.getInstance().reportEvent("TuneIn", "0", System.currentTimeMillis() - startTime, "");

                }

                @Override
                public void onFailure(Exception e) {
                    super.onFailure(e);
                    callback.onError();
                    String errorValue = "500";
                    // The error value is the text before "#errorCode" in the exception message, so
                    // "404#errorCode..." reports "404". With no message, no marker or an empty
                    // prefix, "500" is reported.
                    if (e != null && !TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("#errorCode")) {
                        String[] params = e.getMessage().split("#errorCode");
                        if (!TextUtils.isEmpty(params[0])) {
                            errorValue = params[0];
                        }
                    }
                    AnalyticsTracker.getInstance().reportEvent("TuneIn", "-1", System.currentTimeMillis() - startTime, errorValue);

                }
            });
        } else {
            Toast.makeText(fragmentActivity, fragmentActivity.getResources().getString(R.string.newtuneIn_Fail), Toast.LENGTH_SHORT).show();

        }


    }

    /**
     * Reverse of the send path: decrypts the tokens the device holds using the first 16 characters
     * of the device uuid, then stores them in TuneInPrefs under the full uuid together with the
     * device's username. Nothing happens if any argument is null, and a uuid shorter than 16
     * characters makes substring throw StringIndexOutOfBoundsException.
     */
    public static void restoreTokenInfo(FragmentActivity activity, DeviceItem deviceItem, DeviceTokenInfo deviceTokenInfo) {
        if (activity != null && deviceItem != null && deviceTokenInfo != null) {
            String uuid = deviceItem.devStatus.uuid;
            TuneInPrefs.saveUsername(activity, deviceTokenInfo.getUsername());
            String key = uuid.substring(0, 16);
            String refreshToken = CipherUtils.decrypt(deviceTokenInfo.getRefresh_token(), key, activity);
            String accessToken = CipherUtils.decrypt(deviceTokenInfo.getToken(), key, activity);
            RefreshTokenCallBack refreshTokenCallbackBean = new RefreshTokenCallBack();
            RefreshTokenCallBack.AuthBean authBean = new RefreshTokenCallBack.AuthBean();
            authBean.setExpires(deviceTokenInfo.getExpires_in());
            authBean.setRefresh_token(refreshToken);
            authBean.setAccess_token(accessToken);
            refreshTokenCallbackBean.setAuth(authBean);
            AppLogger.debug(TuneInRequestAction.tag, "getUserInfo  access_token: " + mask(accessToken));
            TuneInPrefs.saveToken(activity, uuid, refreshTokenCallbackBean);
        }
    }

    /**
     * Posts to the UI thread, so it can be called from network callbacks. A null cancel label
     * gives a single-button dialog whose confirm only dismisses and never reaches callback.
     * Otherwise both buttons dismiss and then forward to callback when it is non-null.
     */
    public static void showDialog(final FragmentActivity fragmentActivity, final TuneInDlgMsgInfo msgInfo, final TuneInRequestAction.DialogCallback callback) {
        fragmentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                Log.d("Prime", "" + fragmentActivity + "   fragmentActivity");
                dialog = new ConfirmDialog(fragmentActivity, R.style.CustomDialog);
                dialog.show();
                dialog.setDialogTitle(msgInfo.getTitle());
                dialog.setDialogMessage(msgInfo.getMsg());
                if (msgInfo.getCancel() == null) {
                    dialog.setCancelVisible(false);
                    dialog.setConfirmButton(msgInfo.getOption(), ThemeColors.primaryColor);
                    dialog.setConfirmClickListener(v -> dialog.dismiss());
                } else {
                    dialog.setCancelVisible(true);
                    dialog.setCancelButton(msgInfo.getCancel(), R.dimen.font_16);
                    dialog.setButtonListener(new ConfirmDialog.ButtonListener() {

                        @Override
                        public void onConfirm() {
                            dialog.dismiss();
                            if (callback != null) {
                                callback.onConfirm();
                            }

                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                            if (callback != null) {
                                callback.onCancel();
                            }
                        }
                    });
                    dialog.setConfirmButtonWithSize(msgInfo.getOption(), ThemeColors.primaryColor, R.dimen.font_16);
                }

                // Touching outside does not close the dialog, so it closes only through its
                // buttons or a later showDialog call.
                dialog.setCanceledOnTouchOutside(false);

            }
        });
    }

    /**
     * Performs the same decryption and storage as restoreTokenInfo but takes the encrypted tokens
     * directly and leaves the username untouched. It does nothing when uuid is empty or shorter
     * than 16 characters.
     */
    public static void saveTokenInfo(Context context, String uuid, String secrect_access_token, String secrect_refresh_token, int expires_in) {
        if (!TextUtils.isEmpty(uuid) && uuid.length() >= 16) {
            AppLogger.debug(TuneInRequestAction.tag, "SaveTokenInfo  uuid: " + uuid);
            AppLogger.debug(TuneInRequestAction.tag, "SaveTokenInfo  secrect_access_token: " + mask(secrect_access_token));
            AppLogger.debug(TuneInRequestAction.tag, "SaveTokenInfo  secrect_refresh_token: " + mask(secrect_refresh_token));
            String key = uuid.substring(0, 16);
            String refreshToken = CipherUtils.decrypt(secrect_refresh_token, key, context);
            AppLogger.debug(TuneInRequestAction.tag, "SaveTokenInfo  refresh_token: " + mask(refreshToken));
            String accessToken = CipherUtils.decrypt(secrect_access_token, key, context);
            AppLogger.debug(TuneInRequestAction.tag, "SaveTokenInfo  access_token: " + mask(accessToken));
            RefreshTokenCallBack refreshTokenCallbackBean = new RefreshTokenCallBack();
            RefreshTokenCallBack.AuthBean authBean = new RefreshTokenCallBack.AuthBean();
            authBean.setExpires(expires_in);
            authBean.setRefresh_token(refreshToken);
            authBean.setAccess_token(accessToken);
            refreshTokenCallbackBean.setAuth(authBean);
            TuneInPrefs.saveToken(context, uuid, refreshTokenCallbackBean);
        }
    }

}
