package com.galsaza.action.deezer;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerTrack;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.service.DeviceService;
import com.galsaza.service.callback.ActionCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Deezer requests made through the selected device: its login, and the entries of its Deezer
 * lists, read from the addresses the device hands out (list_url of its login and the urls of the
 * entries).
 */
public class DeezerApi {
    private static DeezerApi instance;
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Answer of a request of a Deezer entry, given on the main thread.
     */
    public interface ResponseCallback<T> {
        void onSuccess(T item);

        void onError(Throwable ex);
    }

    /**
     * Result of reading the device's Deezer login.
     */
    public interface CallDeezerAPIBack {
        void onSuccess(DeezerUserInfoItem userInfo);

        void onFailure(Throwable error);
    }

    /** The name the menu and play-more pages give CallDeezerAPIBack. */
    public interface DeezerApiCallback extends CallDeezerAPIBack {
    }

    public static synchronized DeezerApi getInstance() {
        if (instance == null) {
            instance = new DeezerApi();
        }
        return instance;
    }

    public static DeezerApi GetInstance() {
        return getInstance();
    }

    /**
     * Asks the selected device which user of the source is logged in. The device answers a JSON
     * object with msg, user_name and list_url; an answer without msg is a failure.
     */
    public void getUserInfo(String source, final CallDeezerAPIBack callback) {
        DeviceService service = WAApplication.instance.getCurrentService();
        if (service == null) {
            callback.onFailure(new Exception("dlna service is null"));
            return;
        }
        service.getUserInfo(source, new ActionCallback() {
            @Override
            public void onSuccess(Map map) {
                Object result = map.get("Result");
                DeezerUserInfoItem item = null;
                try {
                    item = new Gson().fromJson(result == null ? null : result.toString(), DeezerUserInfoItem.class);
                } catch (Exception e) {
                    callback.onFailure(e);
                    return;
                }
                if (item == null || item.msg == null) {
                    callback.onFailure(new Exception("no Deezer user info"));
                    return;
                }
                callback.onSuccess(item);
            }

            @Override
            public void onFailure(Throwable e) {
                callback.onFailure(e);
            }
        });
    }

    public void fetchUserInfo(String source, CallDeezerAPIBack callback) {
        getUserInfo(source, callback);
    }

    /**
     * Reads the album at url with its tracks. The returned call cancels the request.
     */
    public static Call loadAlbumDetail(String url, ResponseCallback<DeezerTrack> callback) {
        return request(url, callback);
    }

    /**
     * Reads the Deezer entry (or runs the action) at url; an answer other than 2xx or one that is
     * no entry is an error.
     */
    public static Call request(String url, final ResponseCallback<DeezerTrack> callback) {
        Call call = client.newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled())
                    error(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final DeezerTrack item;
                try {
                    String body = response.body().string();
                    if (!response.isSuccessful())
                        throw new IOException("HTTP " + response.code());
                    item = new Gson().fromJson(body, DeezerTrack.class);
                    if (item == null)
                        throw new IOException("empty answer");
                } catch (Exception e) {
                    error(callback, e);
                    return;
                } finally {
                    response.close();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(item);
                    }
                });
            }
        });
        return call;
    }

    private static void error(final ResponseCallback<DeezerTrack> callback, final Throwable e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(e);
            }
        });
    }
}
