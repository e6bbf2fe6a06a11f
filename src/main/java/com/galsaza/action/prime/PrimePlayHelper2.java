/*
 * Connects Prime music events and account actions to the screen and to the selected device.
 * handlePrimeEvent strips the tag from an event string and routes it by keyword. One route opens a
 * purchase page. The other shows a confirm dialog whose positive button posts a playback-start
 * body to a URL taken from the event, then tells the device to stop sending that event.
 * loginAmazon fetches the user profile with the access token and, whether or not that succeeds,
 * pushes the encrypted token pair to the device through setPrimeToken. Most paths read
 * WAApplication.instance.selectedDevice, so the result depends on which device is selected when
 * they run.
 */
package com.galsaza.action.prime;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.zentalia.amazonmusic_library.bean.AMTokenBean;
import com.zentalia.amazonmusic_library.bean.ErrorReportData;
import com.zentalia.amazonmusic_library.bean.UserProFileBean;
import com.zentalia.amazonmusic_library.utils.AMFragmentUtils;
import com.zentalia.amazonmusic_library.utils.AMPrefsUtils;
import com.zentalia.amazonmusic_library.view.account.AMLogin;
import com.zentalia.amazonmusic_library.view.account.AMVipBuy;
import com.media.base.callback.RequestCallback;
import com.media.base.http.user.AmUserInfoHelper;
import com.media.base.view.adapter.ContentListAdapter;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.prime.bean.PrimeEventBean;
import com.galsaza.action.prime.bean.PrimeOtherDeviceBean;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.callback.HttpClient2;
import com.galsaza.utils.callback.HttpClient3;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.utils.callback.ResponseCallback;
import com.sdk.base.util.JsonParser2;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * prime玩法与UI交互帮助类
 */

public class PrimePlayHelper2 {

    /**
     * Only enablePrime writes this flag in the code here, and nothing here reads it or sets it
     * back to false.
     */
    public static boolean primeEnabled = false;


    /**
     * 获取当前时间字符串
     */
    public static String getCurrentTime() {
        // A new formatter is built on every call because SimpleDateFormat instances are not
        // thread-safe. The literal 'Z' in the pattern is only correct because the zone is forced
        // to UTC on the next line; without that, local time would be labelled as UTC.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 发送token
     */
    public static void setPrimeToken(DeviceItem mDeviceItems, String data, final ResponseCallback callback) {
        // The request is a plain GET to the device's base URL plus "setPrimeToken:" plus data. The
        // data is not encoded here, so callers must escape it; loginAmazon escapes only '+'.
        HttpClient2 c = HttpClient2.getClientFor(mDeviceItems);
        String needurl = buildPrimeUrl(mDeviceItems, data);
        Log.d("PrimePlayHelper","url="+needurl);
        c.get(needurl, callback);
    }

    /**
     * 根据事件字符串来处理prime操作
     */
    public static void handlePrimeEvent(final FragmentActivity fragmentActivity, String event) {

        Log.d("Prime",fragmentActivity+"   fragmentActivity");
        // This removes every occurrence of the tag, not just a leading one, and the remainder is
        // expected to be JSON.
        String eventJson = event.replace("PRIMEMUSIC", "");

        Log.d("Prime",eventJson+"   222");
        // "BuyAccount" is checked first, so an event containing both keywords takes the purchase
        // route. An event containing neither keyword is dropped silently.
        if (eventJson.contains("BuyAccount")) {
            dealPrimeWithoutScreen(fragmentActivity, eventJson);
        } else if (eventJson.contains("otherDevice")) {
            dealPrimeWithScreen(fragmentActivity, eventJson);
        }


    }

    private static void dealPrimeWithScreen(final FragmentActivity fragmentActivity, String eventJson) {
        try {
            // Parse errors and any index errors below end in the outer catch, so a malformed event
            // shows nothing.
            final PrimeOtherDeviceBean otherDeviceBean = JsonParser2.fromJson(eventJson, PrimeOtherDeviceBean.class);
            if (otherDeviceBean == null ||
                    otherDeviceBean.getResult() == null ||
                    otherDeviceBean.getResult().getGeneralErrorReports() == null) {
                return;
            }
            // The report sits two levels deep, at result.generalErrorReports.generalErrorReports;
            // any missing level ends the handling quietly.
            final PrimeOtherDeviceBean.ResultBean.GeneralErrorReportsBeanX.GeneralErrorReportsBean errorReport =
                    otherDeviceBean.getResult().getGeneralErrorReports().getGeneralErrorReports();
            if (errorReport == null) {
                return;
            }

            // The body is built when the dialog is prepared, not when the button is pressed, so
            // wallClockTime records when the dialog appeared. Playback always starts at
            // trackPosition 0.
            final String playbackJson = String.format("{\"event\": \"start\", \"isDirectedPlay\": true, \"reason\": \"userSelectTrack\", \"trackPosition\": 0, \"wallClockTime\": \"%s\"}", getCurrentTime());

            if (errorReport.getOptions() == null) {
                return;
            }
            // get(0) and get(1) throw if the list has fewer than two entries; the outer catch then
            // swallows the error and no dialog appears.
            if (errorReport.getOptions().get(0) == null) {
                return;
            }
            if (errorReport.getOptions().get(1) == null) {
                return;
            }
            // Option 1's label becomes the negative button and option 0's the positive one. If
            // option 1's label is null, showDialog uses single-button mode, whose button fires
            // onNegative, so the play request is never sent.
            PrimeServiceHelper.showDialog(fragmentActivity, errorReport.getBrief(), errorReport.getExplanation(),
                    errorReport.getOptions().get(1).getLabel(),
                    errorReport.getOptions().get(0).getLabel(),
                    new PrimeServiceHelper.DialogCallback() {
                        @Override
                        public void onPositive() {

                            //如果点击了确定就去播放
                            try {
                                if (otherDeviceBean.getRequestURL() == null) {
                                    return;
                                }
                                String mainUrl = otherDeviceBean.getRequestURL();
                                if (errorReport.getOptions().get(0).getUri() == null) {
                                    return;
                                }
                                String subUrl = errorReport.getOptions().get(0).getUri();
                                // The two parts are joined with no separator, so requestURL "base"
                                // plus uri "/play" gives "base/play". The event must supply the
                                // slash itself.
                                String realUrl = mainUrl + subUrl;
                                sendOtherDeviceUrl(fragmentActivity, realUrl, playbackJson);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNegative() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the purchase screen with the URI of the first option under result.error_report_0.
     */
    private static void dealPrimeWithoutScreen(final FragmentActivity fragmentActivity, String event) {

        try {
            PrimeEventBean eventBean = JsonParser2.fromJson(event, PrimeEventBean.class);
            if (eventBean == null) {
                return;
            }
            if (eventBean.getResult() == null) {
                return;
            }
            PrimeEventBean.ResultBean.ErrorReport0Bean errorReport0 = eventBean.getResult().getError_report_0();
            if (errorReport0 == null) {
                return;
            }
            if (errorReport0.getOptions().get(0) == null) {
                return;
            }
            // A second option is checked only when it exists, so a one-option list is accepted.
            if (errorReport0.getOptions().size() > 1 && errorReport0.getOptions().get(1) == null) {
                return;
            }
            // The URI may be null and is passed on as-is under the extra "buyUrl".
            String buyUrl = errorReport0.getOptions().get(0).getUri();

            Intent intent = new Intent(fragmentActivity, AMVipBuy.class);
            intent.putExtra("buyUrl", buyUrl);
            fragmentActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String buildPrimeUrl(DeviceItem mDeviceItems, String data) {
        // For example, data "username=u:token=t" gives the base URL followed by
        // "setPrimeToken:username=u:token=t".
        return HttpClient2.getBaseUrl(mDeviceItems) + "setPrimeToken:" + data;
    }

    /**
     * 退出登录
     */
    public static void clearPrimeAccount(FragmentActivity fragmentActivity, int index) {
        // The device-side switch to user "Prime" is asynchronous with no callback, so local
        // clearing goes ahead whatever its outcome.
        PrimeServiceHelper.loginUser("Prime", null);

        try {
            // All clearing steps share one try. A failure part-way skips the remaining steps, but
            // the sign-in page is still shown below.
            AMPrefsUtils.reset();
            AMPrefsUtils.saveToken(fragmentActivity, (AMTokenBean) null);
            AMPrefsUtils.saveUserName(fragmentActivity, "");
            AMPrefsUtils.saveEmail(fragmentActivity, "");
            AMPrefsUtils.clearAccount(fragmentActivity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The page of the old account (in the frame index) gives way to the sign-in page.
        DeviceItem device = WAApplication.instance.selectedDevice;
        AMLogin amLogin = new AMLogin();
        amLogin.setContainerId(index);
        amLogin.setUuid(device == null || device.devStatus == null ? "" : device.devStatus.uuid);
        // The same index serves as the container id given to the fragment and as the slot that
        // gets replaced.
        AMFragmentUtils.replaceFragment(fragmentActivity, index, amLogin, false);
    }

    public static void enablePrime() {
        primeEnabled = true;
    }

    /**
     * 设置Explicit Music
     */
    public static void setExplicitSetting(final Context context, final int explicit, final ContentListAdapter adapter) {
        // setExplicit returns without calling back when no device is selected, so neither branch
        // below runs in that case.
        PrimeServiceHelper.setExplicit(WAApplication.instance.selectedDevice, explicit, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                Log.d("Prime", " setExplicit=设置成功  explicit=" + explicit);

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }


                //保存Explicit 状态
                AMPrefsUtils.saveExplicit(context, explicit);

            }

            @Override
            public void onFailure(Exception e) {
                Log.d("Prime", " otherDevice=设置失败  e=" + e.getMessage());

            }
        });
    }

    public static void refreshContentPager(FragmentActivity fragmentActivity) {

        // Only MusicContentPagersActivity can show the main content; any other activity makes this
        // a no-op.
        if (fragmentActivity instanceof MusicContentPagersActivity) {

            MusicContentPagersActivity pagersActivity = (MusicContentPagersActivity) fragmentActivity;

            pagersActivity.showMainContent(true);
        }

    }


    //Amazon登录验证
    public static void loginAmazon(final FragmentActivity activity, AMTokenBean amTokenBean, final ResponseCallback callback) {
        AmUserInfoHelper amUserInfoHelper = new AmUserInfoHelper();
        // amTokenBean must be non-null because it is dereferenced at once.
        final String token = amTokenBean.getAccess_token();
        final String refreshToken = amTokenBean.getRefresh_token();

        final DeviceItem deviceItem = WAApplication.instance.selectedDevice;

        if (deviceItem == null) {
            callback.onFailure(new Exception("无法获取当前设备"));
            return;
        }

        String uuid = deviceItem.devStatus == null ? null : deviceItem.devStatus.uuid;
        // The first 16 characters of the device uuid are the key input for encrypting both tokens,
        // so a shorter or missing uuid fails before any network call.
        if (uuid == null || uuid.length() < 16) {
            callback.onFailure(new Exception("获取uuid失败"));
            return;
        }

        final String deviceIdNew = uuid.substring(0, 16);
        String key1 = AMPrefsUtils.encrypt(token, deviceIdNew, activity);
        String key2 = AMPrefsUtils.encrypt(refreshToken, deviceIdNew, activity);
        final String finalKey1 = key1;
        final String finalKey2 = key2;

        // Both outcomes of the profile request end in setPrimeToken; only the username differs.
        amUserInfoHelper.requestUserInfo(token, new RequestCallback() { //以tocken请求用户信息接口
            @Override
            public void onError(Exception e) { //验证失败
                // Math.random() * 65535 + 1 lies in [1, 65536), so the cast gives 1 to 65535. For
                // example, 255 becomes "ff", giving "amazon_musicff". The name is saved so later
                // reads find a user name.
                final String username = "amazon_music" + Integer.toHexString((int) (Math.random() * 65535 + 1));
                AMPrefsUtils.saveUserName(activity, username);

                // The fields are "name=value" pairs joined by ':', for example
                // "username=n:token=k1:refreshToken=k2:expires_in=3600".
                String data = "username=" + username
                        + ":token=" + finalKey1
                        + ":refreshToken=" + finalKey2
                        + ":expires_in="
                        + amTokenBean.getExpires_in();

                Log.d("PrimePlayHelper", "gotoLogin deviceItem=" + deviceItem);
                //加号转义为%2B
                String dataNew = data.replace("+", "%2B");
                setPrimeToken(deviceItem, dataNew, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        callback.onFailure(e);
                    }
                });
            }

            @Override
            public void onSuccess(Object object) {
                Gson gson = new Gson();
                // The profile JSON comes from the callback object's toString; user_id becomes the
                // stored user name and the value sent to the device.
                UserProFileBean proFileBean = gson.fromJson(object.toString(),
                        UserProFileBean.class);

                //存入user info信息
                String username = proFileBean.getUser_id();
                String email = proFileBean.getEmail();
                AMPrefsUtils.saveUserName(activity, username);
                AMPrefsUtils.saveEmail(activity, email);

                String data = "username=" + username
                        + ":token=" + finalKey1
                        + ":refreshToken=" + finalKey2
                        + ":expires_in="
                        + amTokenBean.getExpires_in();

                Log.d("PrimePlayHelper", "gotoLogin deviceItem=" + deviceItem);
                //加号转义为%2B
                String dataNew = data.replace("+", "%2B");
                setPrimeToken(deviceItem, dataNew, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        callback.onFailure(e);
                    }
                });

            }
        });


    }

    /**
     * POSTs the playback body with a bearer token taken from stored preferences; no Content-Type
     * header is added here.
     */
    private static void sendOtherDeviceUrl(final FragmentActivity fragmentActivity, final String url, String body) {
        try {
            HttpClient2 httpClient2 = HttpClient3.create();
            List<HttpClient2.NameValue> lstHead = new ArrayList<>();
            AMTokenBean tokenBean = AMPrefsUtils.getToken(fragmentActivity);
            Log.d("Prime", " otherDevice  Authorization=***");
            // A missing stored token throws here and is caught below, so no request is sent.
            lstHead.add(new HttpClient2.NameValue("Authorization", "Bearer " + tokenBean.getAccess_token()));
            httpClient2.postBodyAsync(url, new HttpClient2.ResultCallback() {
                @Override
                public void onSuccess(Object object) {
                    HttpResponse2 response2 = (HttpResponse2) object;
                    if (response2 == null) {
                        return;
                    }
                    String result2 = response2.body;
                    // Only after the POST succeeds is the device told to stop sending the
                    // multi-device event. That call's success in turn triggers a device list
                    // refresh.
                    PrimeServiceHelper.setNoSendMoreDeviceEvent(WAApplication.instance.selectedDevice, new ResponseCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            super.onSuccess(result);
                            Log.d("Prime", " setSendMoreDeviceUrl  result=发送成功");
                            WAApplication.instance.getCurrentService().refreshDevices();
                        }

                        @Override
                        public void onFailure(Exception e) {
                            super.onFailure(e);
                            Log.d("Prime", " setSendMoreDeviceUrl  result=发送失败");
                        }
                    });

                    Log.d("Prime", " otherDevice  result=" + result2);
                }

                @Override
                public void onFailure(Exception e) {
                    Log.d("Prime", " otherDevice  e=" + e);
                }
            }, lstHead, body);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showErrorReports(final FragmentActivity fragmentActivity, String s) {
        AppLogger.info("showErrorReports", "s=" + s);

        // A null or empty report is ignored before parsing.
        if (s == null || s.equals("")) {
            return;
        }

        try {
            final ErrorReportData errorReportData = JsonParser2.fromJson(s, ErrorReportData.class);
            AppLogger.info("showErrorReports", "errorReportData=" + errorReportData);

            if (errorReportData == null) {
                return;
            }


            AppLogger.info("showErrorReports", "getOptions=" + errorReportData.getOptions());
            // Without options there is nothing to act on, so the explanation is shown as a delayed
            // toast instead of a dialog.
            if (errorReportData.getOptions() == null) {
                WAApplication.instance.showToastDelayed(fragmentActivity, true, errorReportData.getExplanation(), 17);
                return;
            }
            AppLogger.info("showErrorReports", "getOptions0=" + errorReportData.getOptions().get(0));
            // An empty options list throws on get(0), which the outer catch logs.
            if (errorReportData.getOptions().get(0) == null) {
                return;
            }
            String label1 = null;
            // The second option is optional; leaving label1 null makes showDialog use its
            // single-button layout.
            if (errorReportData.getOptions().size() > 1 && errorReportData.getOptions().get(1) != null) {
                label1 = errorReportData.getOptions().get(1).getLabel();
            }
            String explanation = errorReportData.getExplanation();
            if (!TextUtils.isEmpty(explanation)) {
                // The HTML entity for '/' is turned back into a slash. The pattern contains no
                // regex metacharacters, so replaceAll matches it literally.
                explanation = explanation.replaceAll("&#x2F;", "/");
            }
            // In single-button mode the only button fires onNegative, which does nothing, so the
            // URI is opened only when a second option exists.
            PrimeServiceHelper.showDialog(fragmentActivity, errorReportData.getBrief(), explanation, label1, errorReportData.getOptions().get(0).getLabel(), new PrimeServiceHelper.DialogCallback() {
                @Override
                public void onPositive() {
                    try {
                        if (errorReportData.getOptions().get(0).getUri() == null) {
                            return;
                        }
                        // The shared listener is notified before the view intent starts.
                        if (com.zentalia.amazonmusic_library.utils.AMListenerHolder.listener != null) {
                            com.zentalia.amazonmusic_library.utils.AMListenerHolder.listener.onOpenUri();
                        }
                        Intent intent2 = new Intent();
                        intent2.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(errorReportData.getOptions().get(0).getUri() + "");
                        intent2.setData(content_url);
                        // If no app can handle the URI, the exception is caught and logged, and
                        // nothing opens.
                        fragmentActivity.startActivity(intent2);
                    } catch (Exception e) {
                        AppLogger.info("showErrorReports", "e=" + e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNegative() {

                }
            });
        } catch (Exception e) {
            AppLogger.info("showErrorReports", "e=" + e);
            e.printStackTrace();
        }

    }
}
