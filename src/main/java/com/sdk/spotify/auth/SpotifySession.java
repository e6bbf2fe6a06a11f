/*
 * Keeps a Spotify OAuth session in preferences. login trades an authorization code for tokens at
 * the accounts token endpoint, saveUserInfo stores the token object with a computed expiry,
 * getAccessToken hands out the stored access token or refreshes it, and fetchUserInfo uses a token
 * to load the /v1/me profile and merge it into the stored object. All state is static: the
 * credentials from setCredentials, which login and refresh read so it must run first, the refresh
 * failure counter, and two preference keys. Work runs on OkHttp's callback thread or the shared
 * executor, so callbacks may arrive off the caller's thread.
 */
package com.sdk.spotify.auth;

import android.text.TextUtils;
import android.util.Log;

import com.sdk.base.util.AppLog;
import com.sdk.base.util.CipherUtils;
import com.sdk.base.util.JsonParser2;
import com.sdk.base.util.PrefsStore;
import com.sdk.base.util.ExecutorHolder;
import com.zentalia.lpmdpkit.okhttp.OkHttpUtils;
import com.zentalia.lpmsspotify.bean.SpotifyUserInfo;
import com.zentalia.spotify.http.AppContextHolder;
import com.musicservice.spotify.callback.LoginCallback;
import com.musicservice.spotify.callback.ResultCallback;
import com.musicservice.spotify.callback.TokenCallback;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class SpotifySession {

    /**
     * Counts consecutive failed refresh attempts and is shared by every refresh chain because it
     * is static. It is reset to 0 on a successful refresh and after the third failure.
     */
    private static int refreshFailures = 0;

    private static String clientId;
    private static String clientSecret;
    private static String redirectUrl;

    public static void clearSession() {
        PrefsStore.remove(AppContextHolder.getContext(), "spotify_token_expires");
        PrefsStore.remove(AppContextHolder.getContext(), "spotify_user_info");
    }

    public static String getClientId() {
        return clientId;
    }

    public static String getRedirectUrl() {
        return redirectUrl;
    }

    private static long getTokenExpiry() {
        return PrefsStore.getLong(AppContextHolder.getContext(), "spotify_token_expires");
    }

    /**
     * Parses the stored JSON on each call. Callers change the result and write it back through
     * saveUserInfo.
     */
    public static SpotifyUserInfo getUserInfo() {
        return JsonParser2.fromJson(PrefsStore.getString(AppContextHolder.getContext(), "spotify_user_info"), SpotifyUserInfo.class);
    }

    /**
     * Runs one refresh_token grant on the shared executor. On success it copies only the new
     * access token and expires_in into the stored object, so the stored refresh token and user are
     * kept. It then saves the object with a new expiry and passes the new token to callback. An
     * empty refresh token fails at once on the caller's thread.
     */
    private static void refreshToken(final String refreshToken, final TokenCallback callback) {
        if (TextUtils.isEmpty(refreshToken)) {
            if (callback != null) {
                callback.onError(new Exception("refresh token is null"));
            }
            return;
        }
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String token = refreshToken;
                String clientId = SpotifySession.clientId;
                String secret = SpotifySession.clientSecret;

                RequestBody refreshBody = RequestBody.create(
                        MediaType.parse("application/x-www-form-urlencoded"),
                        "grant_type=refresh_token&refresh_token=" + token
                                + "&client_id=" + clientId + "&client_secret=" + secret
                );
                Request request = new Request.Builder()
                        .url("https://accounts.spotify.com/api/token").post(refreshBody)
                        .addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8")
                        .build();
                try {
                    Response response = OkHttpUtils.getInstance().getHttpClient().newCall(request).execute();
                    ResponseBody body = response.body();
                    String resultStr = "";
                    if (body != null) {
                        resultStr = body.string();
                        body.close();
                    }
                    AppLog.d("LPMSSpotify", "refreshToken : code = " + response.code());

                    // Success needs a 2xx status, a non-empty body and a non-null parse; any other
                    // outcome falls through to the failure count.
                    if (response.isSuccessful() && !TextUtils.isEmpty(resultStr)) {
                        SpotifyUserInfo info = JsonParser2.fromJson(resultStr, SpotifyUserInfo.class);
                        if (info != null) {
                            SpotifySession.refreshFailures = 0;
                            // If nothing is stored, local is null and the resulting exception is
                            // caught below, so the attempt counts as a failure.
                            SpotifyUserInfo local = SpotifySession.getUserInfo();
                            local.setAccess_token(info.getAccess_token());
                            local.setExpires_in(info.getExpires_in());
                            SpotifySession.saveUserInfo(local, true);
                            if (callback != null) {
                                callback.onSuccess(info.getAccess_token());
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.d("LPMSSpotify",
                            "exception ::: " + e.toString() + "\n"
                                    + Arrays.toString(e.getStackTrace()).replace(",", "\n")
                    );
                }
                // After a first and a second failure (counter 1, then 2), the method calls itself,
                // which queues a new task at once with no delay. The third failure sets the
                // counter back to 0 and reports an error. With a null callback, as in
                // getAccessToken's background refresh, the three tries end silently.
                SpotifySession.refreshFailures = SpotifySession.refreshFailures + 1;
                if (SpotifySession.refreshFailures >= 3) {
                    SpotifySession.refreshFailures = 0;
                    android.util.Log.e("LPMSSpotify", "token刷新3次失败...");
                    if (callback != null) {
                        callback.onError(new Exception("refresh error 3 times"));
                    }
                } else {
                    SpotifySession.refreshToken(refreshToken, callback);
                }
            }
        });
    }

    public static void setCredentials(String id, String secret, String redirect) {
        SpotifySession.clientId = id;
        SpotifySession.clientSecret = secret;
        SpotifySession.redirectUrl = redirect;
    }

    // 日志标签
    private static final String LOG_TAG = "LPMSSpotify";

    /**
     * Sends the authorization-code grant asynchronously, and callback fires on OkHttp's callback
     * thread. onError is called for transport failures, for non-2xx responses and for an empty or
     * unparseable body; in the last two cases the message carries the status code and the body.
     */
    public static void login(String code, final LoginCallback callback) {
        final FormBody.Builder formBody = new FormBody.Builder()
                .add("grant_type", "authorization_code")
                .add("code", code)
                .add("redirect_uri", redirectUrl)
                .add("client_id", clientId)
                .add("client_secret", clientSecret);
        Request request = new Request.Builder()
                .url("https://accounts.spotify.com/api/token")
                .post(formBody.build())
                .addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8")
                .build();
        OkHttpUtils.getInstance().getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if (callback != null)
                    callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                String resultStr = "";
                if (body != null) {
                    resultStr = body.string();
                    body.close();
                }
                String msg = "authLogin : code = " + response.code() + "\nresult = " + resultStr;
                Log.i(LOG_TAG, "authLogin : code = " + response.code());

                if (response.isSuccessful() && !TextUtils.isEmpty(resultStr)) {
                    SpotifyUserInfo info = JsonParser2.fromJson(resultStr, SpotifyUserInfo.class);
                    if (info != null) {
                        // Stores the whole parsed token response, which is where getAccessToken
                        // later reads the refresh token, and sets the expiry from its expires_in.
                        SpotifySession.saveUserInfo(info, true);
                        if (callback != null)
                            callback.onSuccess(info.getAccess_token());
                        return;
                    }
                }
                LoginCallback localCallback = callback;
                if (localCallback != null)
                    localCallback.onError(new Exception(msg));
            }
        });

    }

    /**
     * Loads the /v1/me profile and merges it into the stored object. callback gets onSuccess with
     * an empty string on every path, whether the token lookup fails, the request fails or the call
     * succeeds, so it only signals completion.
     */
    public static void fetchUserInfo(final ResultCallback callback) {
        getAccessToken(new TokenCallback() {
            @Override
            public void onError(Exception e) {
                ResultCallback localCallback = callback;
                if (localCallback != null)
                    localCallback.onSuccess("");
            }

            @Override
            public void onSuccess(String token) {
                // getAccessToken calls onSuccess synchronously on the caller's thread when the
                // stored token is still usable, so the blocking request is moved to the executor.
                ExecutorHolder.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        String msg;
                        try {
                            Request request = new Request.Builder()
                                    .url("https://api.spotify.com/v1/me")
                                    .get()
                                    .addHeader("Authorization", "Bearer " + token)
                                    .build();
                            OkHttpClient httpClient = OkHttpUtils.getInstance().getHttpClient().newBuilder().build();
                            Response response = httpClient.newCall(request).execute();

                            ResponseBody body = response.body();
                            String resultStr = "";
                            if (body != null) {
                                resultStr = body.string();
                                body.close();
                            }
                            msg = "getUserInfo : code = " + response.code() + "\nresult = " + resultStr;

                            if (response.isSuccessful()) {
                                if (!TextUtils.isEmpty(resultStr)) {
                                    // The profile becomes the user field of the stored object and
                                    // is saved with updateExpires false, which leaves the token
                                    // expiry unchanged.
                                    SpotifyUserInfo.UserBean userBean = JsonParser2.fromJson(resultStr, SpotifyUserInfo.UserBean.class);
                                    if (userBean != null) {
                                        SpotifyUserInfo userInfo = SpotifySession.getUserInfo();
                                        userInfo.setUser(userBean);
                                        SpotifySession.saveUserInfo(userInfo, false);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            msg = e.getMessage();
                        }

                        AppLog.i(LOG_TAG, msg);
                        ResultCallback localCallback = callback;
                        if (localCallback != null)
                            localCallback.onSuccess("");
                    }
                });
            }
        });
    }

    /**
     * saveUserInfo sets the stored expiry 600 s before the server's limit. For example, with
     * expires_in 3600 saved at time t: before t+3000 s the stored token is returned. From t+3000 s
     * until t+3300 s the stored token is still returned, and a refresh starts in the background.
     * After that, the callback waits for the refresh result on the executor thread. The lock
     * covers only this decision, so each call in the middle window starts its own refresh until
     * one of them saves a new expiry.
     */
    public synchronized static void getAccessToken(TokenCallback callback) {
        SpotifyUserInfo local = getUserInfo();
        // A missing stored object or an empty access token is reported as an error without any
        // network call.
        if (local == null || TextUtils.isEmpty(local.getAccess_token())) {
            AppLog.i(LOG_TAG, "getSpotifyAccessToken error null account");
            if (callback != null)
                callback.onError(new Exception("error null account"));
        } else {
            long expiry = getTokenExpiry();
            long now = System.currentTimeMillis();
            // 过期不足 5 分钟时先返回旧 token 并在后台刷新，否则等待刷新结果
            if (expiry > now - 300000L) {
                if (expiry <= now) {
                    refreshToken(local.getRefresh_token(), null);
                }
                if (callback != null)
                    callback.onSuccess(local.getAccess_token());
            } else {
                refreshToken(local.getRefresh_token(), callback);
            }
        }
    }

    /**
     * The expiry is now plus (expires_in − 600) seconds, in milliseconds. For example, expires_in
     * 3600 gives now + 3,000,000 ms, and an expires_in of 600 or less gives an expiry at or before
     * now. Only the flag is logged, and a null info is ignored after that log.
     */
    public static void saveUserInfo(SpotifyUserInfo info, boolean updateExpires) {
        String msg = "saveSpotifyUserInfo : updateExpires = " + updateExpires;
        CipherUtils.logLong(LOG_TAG, msg);
        if (info == null) return;
        if (updateExpires)
            PrefsStore.putLong(AppContextHolder.getContext(), "spotify_token_expires", System.currentTimeMillis() + (info.getExpires_in() - 600L) * 1000L);
        PrefsStore.putObject(AppContextHolder.getContext(), "spotify_user_info", info);
    }

}
