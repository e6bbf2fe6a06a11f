/*
 * Keeps the signed-in user's token data and session id in preferences and provides access tokens
 * and subscription status from them. User info is stored as serialized JSON under one key, and the
 * time after which the token counts as expired, in milliseconds, is stored under another.
 * getUserInfo parses the stored JSON on each call, so changes to the returned object last only
 * after they are saved back. saveAccessToken leads through updateUserInfo to a save and a
 * background session lookup. getAccessToken either returns the stored token or asks the context's
 * token provider for one, and checkPremiumState uses it to fetch the subscription type, with a
 * limited number of retries.
 */
package com.renlatra.auth.session;

import android.text.TextUtils;
import android.util.Log;

import com.zentalia.lpmstidal.bean.TidalPremiumBean;
import com.zentalia.lpmstidal.bean.TidalSession;
import com.zentalia.lpmstidal.bean.TidalUserInfo;
import com.renlatra.auth.TidalContext;
import com.renlatra.auth.callback.TidalResultCallback;
import com.renlatra.auth.callback.TokenListener;
import com.renlatra.auth.http.HttpClientProvider;
import com.renlatra.auth.http.TidalUrls;
import com.renlatra.common.callback.AccessTokenCallback;
import com.renlatra.common.util.PreferenceUtils;
import com.renlatra.common.util.ThreadPoolUtils;
import com.sdk.base.util.AppLog;
import com.sdk.base.util.CipherUtils;
import com.sdk.base.util.JsonParser2;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class TidalSessionManager {
    private static final String TIDAL_INFOS_SAVE_KEY_TOKEN_EXPIRES = "tidal_token_expires";
    private static final String TIDAL_INFOS_SAVE_KEY_USER_INFO = "tidal_user_info";
    /**
     * A static counter shared by every checkPremiumState call chain. It is reset only when a
     * caller passes a callback.
     */
    private static int premiumRetryCount = 0;

    /**
     * Only the expiry and user info keys are removed, and any flag stored under the user id key
     * stays.
     */
    public static void clearUserInfo() {
        PreferenceUtils.remove(TidalContext.getInstance().getContext(), TIDAL_INFOS_SAVE_KEY_TOKEN_EXPIRES);
        PreferenceUtils.remove(TidalContext.getInstance().getContext(), TIDAL_INFOS_SAVE_KEY_USER_INFO);
    }

    private static long getTokenExpiry() {
        return PreferenceUtils.getLong(TidalContext.getInstance().getContext(), TIDAL_INFOS_SAVE_KEY_TOKEN_EXPIRES);
    }

    public static int getUserFlag() {
        String id = getCurrentUserId();
        // The flag key is the user id itself, so user 12345 is stored under "12345". -1 is
        // returned when no user is stored.
        return TextUtils.isEmpty(id) ? -1 : PreferenceUtils.getInt(TidalContext.getInstance().getContext(), id);
    }

    public static TidalUserInfo getUserInfo() {
        return JsonParser2.fromJson(PreferenceUtils.getString(TidalContext.getInstance().getContext(), TIDAL_INFOS_SAVE_KEY_USER_INFO), TidalUserInfo.class);
    }

    private static String getCurrentUserId() {
        TidalUserInfo userInfo = getUserInfo();
        return userInfo != null && userInfo.getUser() != null ? String.valueOf(userInfo.getUser().getUserId()) : "";
    }

    /**
     * Returns the cached session id when there is one. Otherwise it makes a blocking GET with the
     * stored access token, copies any session id from the reply into userInfo, and saves userInfo.
     */
    public static String getSessionId(TidalUserInfo userInfo) {
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getSessionId())) {
            return userInfo.getSessionId();
        }
        // Without a stored user there is no token to ask for a session with.
        if (userInfo == null) {
            return "";
        }
        String result = "";
        try {
            Request request = (new okhttp3.Request.Builder()).url("https://api.renlatra.com/v1/sessions").get().addHeader("Authorization", "Bearer " + userInfo.getAccess_token()).build();
            Response response = HttpClientProvider.getInstance().getClient().newBuilder().build().newCall(request).execute();
            ResponseBody body = response.body();
            String content = "";
            if (body != null) {
                content = body.string();
                body.close();
            }

            // This text is used only for the log line below, for example "getSession : code =
            // 200".
            result = "getSession : code = " + response.code();
            if (response.isSuccessful() && !TextUtils.isEmpty(content)) {
                TidalSession session = JsonParser2.fromJson(content, TidalSession.class);
                CipherUtils.logLong("LPMSTidal", "session received = " + (session != null));
                if (session != null) {
                    Log.e("LPMSTidal", "seesion id empty = " + TextUtils.isEmpty(session.getSessionId()));
                    userInfo.setSessionId(session.getSessionId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = e.getMessage();
        }

        AppLog.e("LPMSTidal", result);
        // The save runs even when the fetch failed, and with false it leaves the stored expiry
        // untouched.
        saveTidalUserInfo(userInfo, false);
        CipherUtils.logLong("LPMSTidal", "tidal user info saved = " + (getUserInfo() != null));
        // This can still be empty when the lookup failed or the reply held no session id, and
        // callers treat empty as no session.
        return userInfo.getSessionId();
    }

    private static void updateUserInfo(TidalUserInfo newInfo) {
        TidalUserInfo oldInfo = getUserInfo();
        // A missing or different user replaces the stored data entirely. For the same user, only
        // the token and lifetime are copied, so the cached session id survives.
        if (oldInfo == null || oldInfo.getUser() == null || newInfo.getUser() == null || oldInfo.getUser().getUserId() != newInfo.getUser().getUserId()) {
            clearUserInfo();
            oldInfo = newInfo;
        } else {
            oldInfo.setAccess_token(newInfo.getAccess_token());
            oldInfo.setExpires_in(newInfo.getExpires_in());
        }

        // true recomputes the expiry from the new expires_in.
        saveTidalUserInfo(oldInfo, true);
        // The session lookup runs on the pool. For a same-user update that already has a session
        // id, it returns without a network call.
        ThreadPoolUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getSessionId(getUserInfo());
            }
        });
    }

    /**
     * A caller with a callback restarts the count at zero, and internal retries pass null. That
     * allows at most three attempts: failures take the count to 1, then 2, then 3, which stops
     * further tries. Only the first attempt can reach the callback.
     */
    public static void checkPremiumState(final TidalResultCallback callback) {
        AppLog.info("LPMSTidal", "getPremiumState count = " + premiumRetryCount);
        if (callback != null) {
            premiumRetryCount = 0;
        }

        getAccessToken(new TokenListener() {
            @Override
            public void onError(Exception error) {
                if (callback != null) {
                    // The callback gets empty strings on error as well as on success, so it only
                    // signals completion.
                    callback.onResult("", "");
                }

                AppLog.e("LPMSTidal", "getTidalAccessToken error = " + error.getMessage());
                ++premiumRetryCount;
                if (premiumRetryCount < 3) {
                    TidalSessionManager.checkPremiumState((TidalResultCallback) null);
                }

            }

            @Override
            public void onSuccess(final String accessToken) {
                ThreadPoolUtils.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        boolean success = false;
                        AppLog.info("LPMSTidal", "getPremiumState access token empty = " + TextUtils.isEmpty(accessToken));
                        if (!TextUtils.isEmpty(accessToken)) {
                            try {
                                Request request = (new okhttp3.Request.Builder()).url(TidalUrls.getSubscriptionUrl()).get().addHeader("Authorization", "Bearer " + accessToken).build();
                                Response premiunInfo = HttpClientProvider.getInstance().getClient().newBuilder().build().newCall(request).execute();
                                ResponseBody body = premiunInfo.body();
                                String result = "";
                                if (body != null) {
                                    result = body.string();
                                    body.close();
                                }

                                CipherUtils.logLong("LPMSTidal", "getPremiumState = " + result);
                                // A reply with a 2xx status and a body counts as success even if
                                // parsing finds no subscription, so it is not retried.
                                if (premiunInfo.isSuccessful() && !TextUtils.isEmpty(result)) {
                                    TidalPremiumBean premiumInfo1 = JsonParser2.fromJson(result, TidalPremiumBean.class);
                                    if (premiumInfo1 != null && premiumInfo1.getSubscription() != null) {
                                        TidalContext.getInstance().saveSubscriptionType(premiumInfo1.getSubscription().getType());
                                        // Types other than HiFi or PREMIUM, compared without
                                        // regard to case, delete the flag kept under the current
                                        // user id.
                                        if (!"HiFi".equalsIgnoreCase(premiumInfo1.getSubscription().getType()) && !"PREMIUM".equalsIgnoreCase(premiumInfo1.getSubscription().getType())) {
                                            PreferenceUtils.remove(TidalContext.getInstance().getContext(), getCurrentUserId());
                                        } else if (TidalSessionManager.getUserFlag() == -1) {
                                            TidalSessionManager.saveUserFlag(1);
                                        }
                                    } else {
                                        TidalContext.getInstance().saveSubscriptionType("");
                                        PreferenceUtils.remove(TidalContext.getInstance().getContext(), getCurrentUserId());
                                    }

                                    success = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppLog.e("LPMSTidal", "getPremiumState error = " + e.getMessage());
                            }
                        }

                        if (callback != null) {
                            callback.onResult("", "");
                        }

                        // Retries happen only while the shared count stays below 3.
                        if (!success) {
                            ++premiumRetryCount;
                            if (premiumRetryCount < 3) {
                                TidalSessionManager.checkPremiumState((TidalResultCallback) null);
                            }
                        }

                    }
                });
            }
        });
    }

    /**
     * The method is synchronized on the class, so concurrent calls check and refresh one at a
     * time.
     */
    public static synchronized void getAccessToken(final TokenListener callback) {
        TidalUserInfo userInfo = getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAccess_token())) {
            long expires = getTokenExpiry();
            long now = System.currentTimeMillis();
            // The stored expiry is already set 600 seconds before the real one, and this adds a
            // 5-minute grace period. If expires is now minus 120000, the stored token is returned
            // and a refresh is also started. If expires is now minus 400000, the caller waits for
            // the provider.
            if (expires > now - 300000L) {
                if (expires <= now && TidalContext.getInstance().getTokenProvider() != null) {
                    // This refresh runs without a callback, and the current caller still gets the
                    // old token below.
                    TidalContext.getInstance().getTokenProvider().requestAccessToken("Tidal", (AccessTokenCallback) null);
                }

                if (callback != null) {
                    callback.onSuccess(userInfo.getAccess_token());
                }
            } else if (TidalContext.getInstance().getTokenProvider() != null) {
                TidalContext.getInstance().getTokenProvider().requestAccessToken("Tidal", new AccessTokenCallback() {
                    @Override
                    public void onSuccess(String token) {
                        if (callback != null) {
                            callback.onSuccess(token);
                        }

                    }

                    @Override
                    public void onFailed(Exception e) {
                        if (callback != null) {
                            callback.onError(e);
                        }

                    }

                    @Override
                    public void onTokenChanged(String token) {
                    }
                });
            } else if (callback != null) {
                callback.onError(new Exception("token expired and no token provider"));
            }
        } else {
            // There is no stored user, or the user has no token.
            AppLog.e("LPMSTidal", "getTidalAccessToken error null account");
            if (callback != null) {
                callback.onError(new Exception("error null account"));
            }
        }

    }

    /**
     * userInfo is changed in place before it is passed to updateUserInfo.
     */
    public static void saveAccessToken(TidalUserInfo userInfo, String token) {
        userInfo.setAccess_token(CipherUtils.decryptIfValid(token, userInfo.getAccess_token(), TidalContext.getInstance().getAppContext()));
        updateUserInfo(userInfo);
    }

    /**
     * This is synchronized with getAccessToken, so a token read never overlaps a save.
     */
    public static synchronized void saveTidalUserInfo(TidalUserInfo newInfo, boolean needSetExpires) {
        CipherUtils.logLong("LPMSTidal", "saveTidalUserInfo = " + (newInfo != null));
        if (newInfo != null) {
            TidalUserInfo oldInfo = getUserInfo();
            if (oldInfo != null) {
                // Any refresh token on newInfo is replaced by the stored one whenever a stored
                // copy exists.
                newInfo.setRefresh_token(oldInfo.getRefresh_token());
            }

            if (needSetExpires) {
                // An expires_in of 3600 gives now plus 3000000 ms, which is 50 minutes. An
                // expires_in below 600 stores a time already past, for example 300 gives now minus
                // 300000.
                PreferenceUtils.putLong(TidalContext.getInstance().getContext(), TIDAL_INFOS_SAVE_KEY_TOKEN_EXPIRES, System.currentTimeMillis() + (newInfo.getExpires_in() - 600L) * 1000L);
            }

            PreferenceUtils.putObject(TidalContext.getInstance().getContext(), TIDAL_INFOS_SAVE_KEY_USER_INFO, newInfo);
        }
    }

    /**
     * Without a stored user id nothing is written.
     */
    public static synchronized void saveUserFlag(int flag) {
        String id = getCurrentUserId();
        if (!TextUtils.isEmpty(id)) {
            PreferenceUtils.putInt(TidalContext.getInstance().getContext(), id, flag);
        }
    }
}
