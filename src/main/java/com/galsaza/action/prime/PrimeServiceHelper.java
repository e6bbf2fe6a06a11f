/*
 * Bridges Prime features to the selected device and to remote track endpoints, and owns the single
 * confirm dialog. Device actions go through DeviceService, and their ActionCallback results are
 * turned into this class's small callback interfaces. Settings are sent as GET requests whose URL
 * is the device base URL plus "command:value". Track thumb status and rating calls carry a bearer
 * token read from stored preferences. Two static fields hold shared state: the current dialog and
 * a flag that blocks overlapping rating posts.
 */
package com.galsaza.action.prime;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zentalia.amazonmusic_library.bean.AMTokenBean;
import com.zentalia.amazonmusic_library.bean.DeviceTokenBean;
import com.zentalia.amazonmusic_library.utils.AMPrefsUtils;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.prime.bean.StationsTrackDefintion;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.callback.ActionCallback;
import com.galsaza.utils.callback.HttpClient2;
import com.galsaza.utils.callback.HttpClient3;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.utils.callback.ResponseCallback;
import com.galsaza.view.dlg.ConfirmDialog;
import com.sdk.base.util.JsonParser2;
import config.ThemeColors;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * prime工具类：主要为与服务交互
 */

public class PrimeServiceHelper {
    /**
     * Log tag; it is the same string that PrimePlayHelper2.handlePrimeEvent strips from events.
     */
    private static String primeTag = "PRIMEMUSIC";
    /**
     * 获取当前时间字符串
     */
    public static String getCurrentTime() {
        // Used in the rating body below; it is formatted in UTC for the same reason as in
        // PrimePlayHelper2.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 获取用户信息
     */
    public static void getUserInfo(DeviceItem deviceItem, String username, UserInfoCallback callback) {
        // A null device returns without calling back. A missing service reports code -300, and a
        // failed query reports -301.
        if (deviceItem == null)
            return;
        DeviceService service = DeviceServiceManager.getInstance().getService(deviceItem.uuid);
        if (service == null) {
            if (callback != null) {
                callback.onError(-300, new Exception("dlna service is null"));
            }
            return;
        }
        service.queryUserInfo(username, new ActionCallback() {
            @Override
            public void onFailure(Throwable arg0) {

                AppLogger.info(primeTag, "getUserInfo  onFailure: " + arg0.getLocalizedMessage());
                if (callback != null) {
                    callback.onError(-301, new Exception("Get User Info Failed."));
                }

            }

            @SuppressWarnings("rawtypes")
            @Override
            public void onSuccess(Map datamap) {
                AppLogger.info(primeTag, "getUserInfo  datamap: " + datamap.toString());
                if (callback != null) {

                    // A missing "Result" entry throws here. When wrapped, the prefix is removed
                    // and the last character dropped, so "{Result={"token":"a"}}" becomes
                    // {"token":"a"}.
                    String result = datamap.get("Result").toString();
                    //去掉外层的{Result=...}包装
                    if (result.contains("{Result=")) {
                        result = result.replace("{Result=", "");
                        String newResult = result.substring(0, result.length() - 1);
                        result = newResult;
                    }
                    AppLogger.info(primeTag, "getUserInfo  onSuccess: " + result);

                    // Any text containing "token" is parsed as DeviceTokenBean; a parse failure is
                    // reported as no result.
                    if (result.contains("token")) {
                        try {
                            Gson gson = new Gson();
                            DeviceTokenBean tokenBean = gson.fromJson(result, DeviceTokenBean.class);
                            callback.onResult(tokenBean);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            callback.onNoResult();
                        }
                    } else {
                        callback.onNoResult();
                    }

                }
            }
        });
    }

    /**
     * 登录具体用户
     */
    public static void loginUser(String username, ResultCallback callback) {
        // Uses the app's current service, not a device chosen by the caller.
        DeviceService service = WAApplication.instance.getCurrentService();
        if (service == null) {
            if (callback != null)
                callback.onFailure(new Exception("dlna service is null"));
            return;
        }

        service.loginUser(username, new ActionCallback() {
            @Override
            public void onFailure(Throwable arg0) {
                if (callback != null)
                    callback.onFailure(new Exception("User Login Failed."));
            }

            @SuppressWarnings("rawtypes")
            @Override
            public void onSuccess(Map datamap) {
                Log.d(primeTag, datamap.get("Result").toString());
                if (callback != null) {
                    callback.onSuccess();
                }

            }
        });
    }


    /**
     * One dialog is kept for the whole app, and it holds a reference to the activity that created
     * it.
     */
    @SuppressLint("StaticFieldLeak")
    private static ConfirmDialog dialog;

    public static void showDialog(final FragmentActivity fragmentActivity, final String title, final String message, final String negativeText, final String positiveText, final DialogCallback callback) {
        fragmentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any dialog still showing is dismissed first, so at most one confirm dialog is
                // visible at a time.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }

                Log.d("Prime", fragmentActivity + "   fragmentActivity");
                dialog = new ConfirmDialog(fragmentActivity, R.style.CustomDialog);
                dialog.show();
                dialog.setTitle(title);
                dialog.resetLayout();
                dialog.setMessage(message);
                // With no negative text the single button fires onNegative, not onPositive, and
                // the callback is not null-checked on this path.
                if (negativeText == null) {
                    dialog.setSecondButtonVisible(false);
                    dialog.setButtonText(positiveText, ThemeColors.primaryColor);
                    dialog.setOnButtonClick((linear) -> {
                        dialog.dismiss();
                        callback.onNegative();
                    });
                } else {
                    dialog.setSecondButtonVisible(true);
                    dialog.setBodyText(negativeText, R.dimen.font_16);
                    dialog.setCallback(new ConfirmDialog.ResponseCallback() {
                        @Override
                        public void onPositive() {
                            dialog.dismiss();
                            if (callback != null) {
                                callback.onPositive();
                            }
                        }

                        @Override
                        public void onNegative() {
                            dialog.dismiss();
                            if (callback != null) {
                                callback.onNegative();
                            }
                        }
                    });
                    dialog.setButtonText(positiveText, ThemeColors.primaryColor, R.dimen.font_16);
                }
                dialog.setCanceledOnTouchOutside(false);
            }
        });

    }

    /**
     * Guards setThumbRating; it is cleared in both request callbacks and in the missing-token
     * branch.
     */
    private static boolean ratingInProgress;

    /**
     * 获取喜欢状态
     */
    public static void getThumbStatus(FragmentActivity fragmentActivity, String url, final StationsTrackCallback callback) {
        // Both early returns leave the callback uncalled.
        if (fragmentActivity == null) {
            return;
        }
        HttpClient2 httpClient2 = HttpClient3.create();
        List<HttpClient2.NameValue> lstHead = new ArrayList<>();
        AMTokenBean tokenBean = AMPrefsUtils.getToken(fragmentActivity);
        if (tokenBean == null) {
            return;
        }
        Log.d("Prime", " getThumbStatus  Authorization=***");
        lstHead.add(new HttpClient2.NameValue("Authorization", "Bearer " + tokenBean.getAccess_token()));
        httpClient2.getHeadersAsync(lstHead, url, new HttpClient2.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                HttpResponse2 response2 = (HttpResponse2) object;
                if (response2 == null) {
                    return;
                }
                String result = response2.body;
                // A body that fails to parse may reach onTrackLoaded as null.
                StationsTrackDefintion trackDefintion = JsonParser2.fromJson(result, StationsTrackDefintion.class);
                callback.onTrackLoaded(trackDefintion);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    public static synchronized void setThumbRating(FragmentActivity fragmentActivity, String value, String url, String trackPos, final RatingCallback callback) {
        // A call made while a rating request is still pending is dropped without any callback.
        if (ratingInProgress) {
            return;
        }
        ratingInProgress = true;
        HttpClient2 httpClient2 = HttpClient3.create();
        List<HttpClient2.NameValue> lstHead = new ArrayList<>();
        AMTokenBean tokenBean = AMPrefsUtils.getToken(fragmentActivity);
        if (tokenBean == null) {
            callback.onFailure(new Exception("token is null"));
            ratingInProgress = false;
            return;
        }
        // trackPos goes in unquoted, so it must be numeric text. For example, value "x" and
        // trackPos "3" give {"thumbRating":"x","trackPosition": 3,...}.
        String body = String.format("{\"thumbRating\":\"%s\",\"trackPosition\": %s,\"wallClockTime\": \"%s\"}", value, trackPos + "", getCurrentTime());
        lstHead.add(new HttpClient2.NameValue("Authorization", "Bearer " + tokenBean.getAccess_token()));
        lstHead.add(new HttpClient2.NameValue("Content-Type", "application/json"));
        httpClient2.postBodyAsync(url, new HttpClient2.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                HttpResponse2 response2 = (HttpResponse2) object;
                callback.onSuccess();
                ratingInProgress = false;
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
                ratingInProgress = false;
            }
        }, lstHead, body);
    }


    public static void setExplicit(DeviceItem deviceItem, int type, ResponseCallback callback) {
        // A null device returns without calling the callback.
        if (deviceItem == null) {
            return;
        }
        HttpClient2 c = HttpClient2.getClientFor(deviceItem);
        String needurl = buildExplicitUrl(deviceItem, type);
        c.get(needurl, callback);
    }

    private static String buildExplicitUrl(DeviceItem mDeviceItems, int type) {
        if (mDeviceItems != null) {
            String baseurl = HttpClient2.getBaseUrl(mDeviceItems);
            // For example, type 1 gives the base URL followed by "setMusicExplicit:1".
            return baseurl + "setMusicExplicit:" + type;
        } else {
            return "";
        }

    }

    public interface ResultCallback {
        void onSuccess();

        void onFailure(Exception e);
    }

    public interface UserInfoCallback {
        void onError(int code, Exception e);

        /**
         * getUserInfo passes a DeviceTokenBean here.
         */
        void onResult(Object arg);

        void onNoResult();
    }

    public interface DialogCallback {
        /**
         * In single-button dialogs the only button reports onNegative.
         */
        void onPositive();

        void onNegative();
    }

    public interface StationsTrackCallback {
        void onTrackLoaded(StationsTrackDefintion track);

        void onFailure(Exception e);
    }

    public interface RatingCallback {
        void onSuccess();

        void onFailure(Exception e);
    }

    public static void setNoSendMoreDeviceEvent(DeviceItem mDeviceItems, ResponseCallback callback) {
        // The device is used without a null check, unlike setExplicit.
        HttpClient2 c = HttpClient2.getClientFor(mDeviceItems);
        String needurl = buildNoSendMoreUrl(mDeviceItems);
        c.get(needurl, callback);
    }

    private static String buildNoSendMoreUrl(DeviceItem mDeviceItems) {
        String baseurl = HttpClient2.getBaseUrl(mDeviceItems);
        return baseurl + "noSendMoreDeviceEvent:1";
    }


}
