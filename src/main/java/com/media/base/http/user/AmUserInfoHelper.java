package com.media.base.http.user;

import com.media.base.callback.RequestCallback;
import com.zentalia.lpmdpkit.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks Amazon for the profile (user_id, email) of the account an access token belongs to.
 */
public class AmUserInfoHelper {
    public static String profileUrl = "https://api.amazon.com/user/profile";

    /**
     * The callback hears on a worker thread: the profile's JSON text, or the error (also for an
     * answer that is no success, such as an expired token).
     */
    public void requestUserInfo(String token, final RequestCallback callback) {
        Request request = new Request.Builder()
                .url(profileUrl)
                .header("Authorization", "Bearer " + token)
                .build();
        OkHttpUtils.getInstance().getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    callback.onSuccess(body);
                } else {
                    callback.onError(new IOException("user profile failed: " + response.code()));
                }
            }
        });
    }
}
