/*
 * Handles the Tidal account on a speaker: reading its login state and token, signing out, passing
 * an OAuth code back, and starting playback. fetchUserInfo invokes the device's Tidal service and
 * answers through AccessTokenCallback with a sign-in URL, a saved token or an error. logout and
 * confirmLogout reuse it to move the page to the sign-in or home page. login sends a code over
 * UPnP or HTTP depending on the device's Tidal service version. The target device is lastDevice
 * when AppContext.useLastDevice is set, else selectedDevice, and these methods write shared state
 * such as TidalUrls.redirectUri, the session token and AppContext.presetKeyMode.
 */
package com.galsaza.action.tidal.account;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.common.AppContext;
import com.sdk.login.LoginCallback;
import com.sdk.media.JsonSerializer;
import com.sdk.media.callback.AccessTokenCallback;
import com.sdk.base.util.AppLog;
import com.sdk.base.util.CipherUtils;
import com.sdk.base.util.JsonParser2;
import com.renlatra.auth.TidalContext;
import com.renlatra.auth.session.TidalSessionManager;
import com.renlatra.auth.http.TidalUrls;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentRouter;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayMediaData;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmstidal.bean.TidalLoginInfo;
import com.zentalia.lpmstidal.bean.TidalUserInfo;
import com.zentalia.lpmstidalui.page.FragTidalHome;
import com.zentalia.lpmstidalui.page.FragTidalLogin;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.lpmslib.newtidal.bean.NewTidalPlayErrorInfo;
import com.galsaza.action.prime.PrimeServiceHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaQueueManager;
import com.galsaza.service.callback.ActionCallback;
import com.galsaza.utils.callback.HttpClient2;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.utils.callback.ResponseCallback;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.skin.SkinStrings;
import config.FeatureFlags;

import java.util.Map;
import java.util.Objects;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class TidalAccount {

    /**
     * Calls the device's "Tidal" service action with "2" and reads its Result string. A "not
     * login" message with both a client id and a redirect URI leads to onLoginRequired with an
     * auth URL; without both, nothing is called back. Any other message with an access token saves
     * it and leads to onSuccess. A null device returns with no callback. Login-required and
     * success are posted to the main thread, while failures call back on the thread that delivered
     * the service result.
     */
    public static void fetchUserInfo(final DeviceItem device, final AccessTokenCallback callback) {
        if (device == null) {
            AppLogger.info("MUZO-UI", "device item is null");
            return;
        }
        DeviceService provider = DeviceServiceManager.getInstance().getService(device.uuid);
        if (provider == null) {
            if (callback != null) {
                callback.onFailed(new Exception("DlnaServiceProvider is null"));
            }
            return;
        }
        provider.invokeService("Tidal", "2", new ActionCallback() {
            @Override
            public void onSuccess(final Map result) {
                try {
                    // A null map or a missing Result throws NullPointerException, which the catch
                    // below turns into onFailed.
                    String tvResult = Objects.requireNonNull(Objects.requireNonNull(result).get("Result")).toString();
                    AppLogger.info("MUZO-UI", "result length = " + tvResult.length());
                    if (!TextUtils.isEmpty(tvResult)) {
                        // The first 16 characters of the status uuid are the key passed to
                        // CipherUtils.decrypt for the client id. They are computed on every
                        // non-empty result, so a uuid shorter than 16 characters throws and ends
                        // in onFailed even on the token path.
                        String deviceUUID = device.devStatus.uuid.substring(0, 16);
                        TidalLoginInfo loginInfo = JsonParser2.fromJson(tvResult, TidalLoginInfo.class);
                        if (loginInfo != null && "not login".equalsIgnoreCase(loginInfo.getMsg())) {
                            if (!TextUtils.isEmpty(loginInfo.getClientId()) && !TextUtils.isEmpty(loginInfo.getRedirectURI())) {
                                if (callback != null) {
                                    final String clientId = CipherUtils.decrypt(loginInfo.getClientId(), deviceUUID, AppContext.context);
                                    Log.e("getUserInfo", "clientId = " + clientId);
                                    // The redirect URI is kept in the static TidalUrls.redirectUri
                                    // and is also used to build the auth URL.
                                    TidalUrls.redirectUri = loginInfo.getRedirectURI();
                                    new Handler(Looper.getMainLooper()).post(() -> callback.onLoginRequired(TidalUrls.buildAuthUrl(clientId, loginInfo.getRedirectURI())));
                                }
                            }
                        } else {
                            // Any other message, including a result that did not parse as
                            // TidalLoginInfo, is read again as TidalUserInfo. An empty access
                            // token counts as an error.
                            TidalUserInfo userInfo = JsonParser2.fromJson(tvResult, TidalUserInfo.class);
                            if (userInfo == null || TextUtils.isEmpty(userInfo.getAccess_token())) {
                                if (callback != null) {
                                    callback.onFailed(new Exception("error data"));
                                }
                            } else {
                                if (callback != null) {
                                    // The token is saved under the full status uuid, not the
                                    // 16-character prefix, and only when a callback exists.
                                    TidalSessionManager.saveAccessToken(userInfo, device.devStatus.uuid);
                                    new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(userInfo.getAccess_token()));
                                }
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(new Exception("get user info result error"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailed(e);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                AppLogger.info("MUZO-UI", "getUserInfo  onFailure: " + error.getLocalizedMessage());
                if (callback != null) {
                    callback.onFailed(new Exception(error.getLocalizedMessage()));
                }
            }
        });
    }

    /**
     * Runs only while TidalSessionManager holds user info. It shows the logged-out toast, clears
     * the session, posts a goBack of the fragment to the main thread, and then fetches the
     * device's login state again. The callback replaces the fragment with the sign-in page, as a
     * root page with the login URL, or with the home page if the device still returns a token.
     * Each outcome hides the loading dialog.
     */
    public static void logout(Fragment fragment) {
        if (TidalSessionManager.getUserInfo() != null) {
            // The page goes back before the answer, so the dialog is hidden with its activity of now.
            final Activity activity = fragment.getActivity();
            WAApplication.instance.showToastAsync(activity, true, SkinStrings.getString("tidal_Tidal_account_has_logout"));
            TidalSessionManager.clearUserInfo();
            final AccessTokenCallback callback = new AccessTokenCallback() {
                @Override
                public void onLoginRequired(String loginUrl) {
                    WAApplication.instance.showLoadingDialog(activity, false, "");
                    FragTidalLogin loginFrag = new FragTidalLogin();
                    loginFrag.setRootPage(true);
                    loginFrag.setLoginUrl(loginUrl);
                    FragmentRouter.replace(fragment, loginFrag, false);
                }

                @Override
                public void onFailed(Exception e) {
                    e.printStackTrace();
                    WAApplication.instance.showLoadingDialog(activity, false, "");
                }

                @Override
                public void onSuccess(String access_token) {
                    WAApplication.instance.showLoadingDialog(activity, false, "");
                    BaseFragment tidalHome = new FragTidalHome();
                    tidalHome.setRootPage(true);
                    FragmentRouter.replace(fragment, tidalHome, false);
                }
            };
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    FragmentRouter.goBack(fragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // fetchUserInfo returns without calling back for a null device, so in that case no
            // page replacement follows the goBack.
            DeviceItem tmpDeviceItem = AppContext.useLastDevice ? WAApplication.instance.lastDevice : WAApplication.instance.selectedDevice;
            fetchUserInfo(tmpDeviceItem, callback);
        }
    }

    /**
     * On success the device's logout result is logged and the app signs out too (logout: the page
     * leaves the account for the sign-in); the 10000 ms timer hides the loading dialog. On failure
     * the dialog is hidden at once.
     */
    public static void confirmLogout(final Fragment fragment) {
        String title = fragment.getString(R.string.new_tidal_Logout);
        String message = fragment.getString(R.string.new_tidal_Would_you_like_to_log_out_);
        String left = fragment.getString(R.string.new_tidal_Cancel);
        String right = fragment.getString(R.string.new_tidal_Logout);
        PrimeServiceHelper.showDialog(fragment.getActivity(), title, message, left, right, new PrimeServiceHelper.DialogCallback() {
            @Override
            public void onPositive() {
                // A missing device or service shows a toast and ends before the loading dialog is
                // shown.
                DeviceItem device = AppContext.useLastDevice ? WAApplication.instance.lastDevice : WAApplication.instance.selectedDevice;
                if (device == null) {
                    CipherUtils.showToast(fragment.getContext(), "Logout error");
                    return;
                }
                DeviceService provider = DeviceServiceManager.getInstance().getService(device.uuid);
                if (provider == null) {
                    Log.e("LPMSTidalAction", "on tidal logout error provider is null");
                    CipherUtils.showToast(fragment.getContext(), "Logout error");
                    return;
                }

                String msg = SkinStrings.getString("setting_Please_wait");
                final Activity activity = fragment.getActivity();
                WAApplication.instance.showLoadingDialog(activity, true, msg);
                Handler handler = new Handler(Looper.getMainLooper());
                // Fallback hide for the loading dialog. It is never cancelled, so it still fires
                // after 10000 ms even when the result has already arrived.
                handler.postDelayed(() -> WAApplication.instance.showLoadingDialog(activity, false, null), 10000);
                provider.sendLogout("Tidal", new ActionCallback() {
                    @Override
                    public void onSuccess(final Map result) {
                        AppLogger.info("MUZO-UI", "on logout result = " + Objects.requireNonNull(result.get("Result")).toString());
                        // Posted to the main thread. The token fetch inside logout then decides
                        // whether the sign-in page or the home page follows.
                        handler.post(() -> logout(fragment));
                    }

                    @Override
                    public void onFailure(final Throwable error) {
                        error.printStackTrace();
                        Log.e("LPMSTidalAction", "onLogout error = " + error.getMessage());
                        CipherUtils.showToast(fragment.getContext(), "Logout error");
                        WAApplication.instance.showLoadingDialog(activity, false, "");
                    }
                });
            }

            @Override
            public void onNegative() {
            }
        });
    }

    /**
     * Builds an OAuth code from param and the device's status uuid through TidalContext and sends
     * it to the device. On success the callback gets the device's answer together with that uuid.
     * Without a device or its status it reports "null current device" instead.
     */
    public static void login(String param, final LoginCallback callback) {
        final DeviceItem device = AppContext.useLastDevice ? WAApplication.instance.lastDevice : WAApplication.instance.selectedDevice;
        if (device != null && device.devStatus != null) {
            final String uuid = device.devStatus.uuid;
            String oauthCode = TidalContext.getInstance().buildOAuthCode(param, uuid);
            // Tidal service 2.1 and newer takes the code over UPnP, older firmware over HTTP
            if (supportsNewLogin()) {
                // This path uses the app's current service, whereas fetchUserInfo looks the
                // service up by the device's uuid.
                DeviceService provider = WAApplication.instance.getCurrentService();
                if (provider == null) {
                    if (callback != null) {
                        callback.onError(new Exception("dlna service is null"));
                    }
                    return;
                }
                provider.invokeLogin("Tidal", "", oauthCode, new ActionCallback() {

                    @Override
                    public void onSuccess(Map resul) {
                        // A null Result, or a null callback, is routed into onFailure, which
                        // reports through callback only when one exists.
                        final Object res = resul.get("Result");
                        if (callback != null && res != null) {
                            callback.onSuccess(res.toString(), uuid);
                        } else {
                            onFailure(new Exception("TIDAL UPNP Login null result..."));
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        error.printStackTrace();
                        if (callback != null) {
                            callback.onError(new Exception("UPNP Login error : " + error.getMessage()));
                        }
                    }
                });
            } else {
                final HttpClient2 httpClient = HttpClient2.getClientFor(device);
                String baseUrl = HttpClient2.getBaseUrl(device);
                // Older firmware: the encoded code is appended to the device's base URL after
                // "tidallogin:oauthcode=" and fetched with a GET.
                oauthCode = Uri.encode(oauthCode, "utf-8");
                final String authUrl = baseUrl + "tidallogin:oauthcode=" + oauthCode;
                AppLog.info("LPMSTidalUI", "auth url=" + authUrl);
                httpClient.get(authUrl, new ResponseCallback() {

                    @Override
                    public void onSuccess(Object response1) {
                        super.onSuccess(response1);
                        HttpResponse2 response = (HttpResponse2) response1;
                        if (response == null) {
                            if (callback != null) {
                                callback.onError(new Exception("response is null"));
                            }
                            return;
                        }
                        String result = response.body;
                        // Every backslash is stripped before the body reaches the callback, so a
                        // body such as {\"a\":1} is passed on as {"a":1}.
                        result = result.replace("\\", "");
                        if (callback != null) {
                            callback.onSuccess(result, uuid);
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        super.onFailure(ex);
                        if (callback != null) {
                            callback.onError(ex);
                        }
                    }
                });
            }
            // Both request paths end here, so the error below is reached only when no device or
            // status was available.
            return;
        }
        if (callback != null) {
            callback.onError(new Exception("null current device"));
        }
    }

    /**
     * Reads the version from the device the login is for (lastDevice when useLastDevice, else
     * selectedDevice). "2.1" or higher gives
     * true and "2.0" gives false. A missing or non-numeric version counts as old. Because the
     * version is parsed as a double, "2.10" equals 2.1.
     */
    private static boolean supportsNewLogin() {
        try {
            DeviceItem device = AppContext.useLastDevice ? WAApplication.instance.lastDevice : WAApplication.instance.selectedDevice;
            String version = device.getServicesCapability().getStreamServiceVersion("Tidal");
            double verNum = Double.parseDouble(version);
            return verNum >= 2.1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Serializes the list to LPPlayMediaData and wraps the header in a SourceItemBase marked as a
     * logged-in, non-radio Tidal source of version "2.0". It starts playback through
     * DlnaQueueManager and then shows and opens the play view. Nothing happens without a header or
     * parsed media data. It expects a non-null account and an activity that is a FragmentActivity,
     * as the casts require.
     */
    public static void playTidalList(Activity activity, LPPlayMusicList musicList) {
        String mediaDataStr = JsonSerializer.getInstance().serialize(musicList);
        CipherUtils.logLong("LPMDPKit", "mediaData=" + mediaDataStr);
        LPPlayMediaData mediaData = JsonParser2.fromJson(mediaDataStr, LPPlayMediaData.class);
        if (musicList.getHeader() != null && mediaData != null) {
            SourceItemBase sourceItem = new SourceItemBase();
            LPPlayHeader header = musicList.getHeader();
            sourceItem.Name = header.getHeadTitle();
            sourceItem.Source = "Tidal";
            sourceItem.SearchUrl = header.getSearchUrl();
            sourceItem.isRadio = false;
            sourceItem.SrcParent = "";
            sourceItem.sourceVersion = "2.0";
            sourceItem.userID = musicList.getAccount().getUserId();
            sourceItem.isLogin = 1;
            DlnaQueueManager.playMediaData(sourceItem, mediaData);
            FragMenuContentCT.setPlayViewVisible((FragmentActivity) activity, true);
            FragMenuContentCT.openPlayView((FragmentActivity) activity, false);
        }
    }

    /**
     * Returns true for a tidal_version from 2 up to, but not including, 3: "2.0" and "2.5" pass,
     * "3.0" does not. A null device or status, or a missing or non-numeric version, gives false
     * through the empty catch. With processMode it first sets TidalContext's legacy mode and
     * AppContext.presetKeyMode, and these are set even when the version check then fails.
     */
    public static boolean isTidalVersion2(DeviceItem device, boolean processMode) {
        try {
            if (device != null && device.devStatus != null) {
                final DeviceProperty devStatus = device.devStatus;
                if (processMode) {
                    CipherUtils.logLong("LPMSTidalUI", "isTidal2 = " + JsonParser2.toJson(device));
                    if (!TextUtils.isEmpty(devStatus.release)) {
                        // Firmware released before 2020-12-22 runs in legacy mode
                        boolean legacyMode = devStatus.release.compareTo("20201222") < 0;
                        // The release is compared as a string, character by character. An empty
                        // release leaves legacy mode as it was.
                        TidalContext.getInstance().setLegacyMode(legacyMode);
                    }
                    // True when preset_key is zero or negative, or when
                    // FeatureFlags.presetKeyOverride is set, whatever the key value.
                    AppContext.presetKeyMode = devStatus.preset_key <= 0 || FeatureFlags.presetKeyOverride;
                }
                double version = Double.parseDouble(devStatus.tidal_version);
                return version >= 2 && version < 3;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isLegacyDisabled() {
        return false;
    }

    /**
     * Shows the payload's error as a toast. Sub-status 4006 gets a fixed message, 4001 shows
     * nothing, and any other value shows the payload's own user message. A null activity, info or
     * payload returns silently.
     */
    public static void showPlayError(final Activity activity, final NewTidalPlayErrorInfo errorInfo) {
        if (activity == null || errorInfo == null || errorInfo.getPlayLoad() == null) return;
        String message;
        if (errorInfo.getPlayLoad().getSubStatus() == 4006) {
            message = "This account is playing on other devices";
        } else if (errorInfo.getPlayLoad().getSubStatus() == 4001) {
            return;
        } else {
            message = errorInfo.getPlayLoad().getUserMessage();
        }
        WAApplication.instance.showToastAsync(activity, true, message);
    }
}
