package com.media.base.http.user;

import android.text.TextUtils;

import com.media.base.callback.RequestCallback;
import com.zentalia.lpmdpkit.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads the Amazon account's profile (user_id, name, email) with its access token.
 */
public class AmUserInfoHelper {

    private static final String PROFILE_URL = "https://api.amazon.com/user/profile";

    /**
     * Answers on OkHttp's thread: the profile JSON for a successful reply with a body, otherwise
     * onError (a rejected or expired token, a failed connection).
     */
    public void requestUserInfo(String token, final RequestCallback callback) {
        Request request = new Request.Builder()
                .url(PROFILE_URL)
                .get()
                .addHeader("Authorization", "Bearer " + token)
                .build();
        OkHttpUtils.getInstance().getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                String result = "";
                if (body != null) {
                    result = body.string();
                    body.close();
                }
                if (callback == null) {
                    return;
                }
                if (response.isSuccessful() && !TextUtils.isEmpty(result)) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(new Exception("user profile : code = " + response.code()));
                }
            }
        });
    }
}
