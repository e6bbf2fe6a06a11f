package com.zentalia.tuneIn.api.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zentalia.tuneIn.api.callback.RequestCallback;
import com.zentalia.tuneIn.bean.callback.RefreshTokenCallBack;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Account requests to TuneIn's account service. Results are delivered on the main thread.
 */
public class TuneInLogin {
    /** Address of TuneIn's account service; tests point it at a server on this machine. */
    public static String baseUrl = "https://api.tunein.com";
    private static final OkHttpClient client = new OkHttpClient();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TuneInLogin(Context context) {
        this.context = context;
    }

    /**
     * Revokes the refresh token (POST /token/revoke). Any 2xx answer is a success; an error answer
     * or no answer is a failure.
     */
    public void logout(String refreshToken, final RequestCallback callback) {
        Request request = new Request.Builder()
                .url(baseUrl + "/token/revoke")
                .post(new FormBody.Builder().add("refresh_token", refreshToken == null ? "" : refreshToken).build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = response.isSuccessful();
                response.close();
                deliver(callback, ok);
            }
        });
    }

    /** Told the tokens of a sign-in, or that it failed. */
    public interface TokenCallback {
        void onSuccess(RefreshTokenCallBack token);

        void onFail();
    }

    /**
     * Signs in with the user's name and password (POST /auth/token, grant_type password). An answer
     * with an access token is a success; an error answer or no answer is a failure.
     */
    public void login(String username, String password, final TokenCallback callback) {
        Request request = new Request.Builder()
                .url(baseUrl + "/auth/token")
                .post(new FormBody.Builder().add("grant_type", "password").add("username", username)
                        .add("password", password).build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(callback::onFail);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                RefreshTokenCallBack token = null;
                try {
                    if (response.isSuccessful()) {
                        token = new Gson().fromJson(response.body().string(), RefreshTokenCallBack.class);
                    }
                } catch (JsonSyntaxException | IOException e) {
                    token = null;
                }
                response.close();
                final RefreshTokenCallBack found = token != null && token.getAuth() != null
                        && token.getAuth().getAccess_token() != null ? token : null;
                mainHandler.post(() -> {
                    if (found != null) {
                        callback.onSuccess(found);
                    } else {
                        callback.onFail();
                    }
                });
            }
        });
    }

    private void deliver(final RequestCallback callback, final boolean success) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess();
                } else {
                    callback.onFail();
                }
            }
        });
    }
}
