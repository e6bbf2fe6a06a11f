/*
 * Holds two groups of requests. getUserInfo and loginUser run actions on a DeviceService, found by
 * device uuid or taken as the app's current service, and refreshToken sends an HTTP command
 * through HttpClient2; their outcomes come back through the callback interfaces declared here.
 * browseRoot, browse and programDetail read JSON from TuneInLogin.baseUrl with one shared
 * OkHttpClient. The private get method parses each answer with Gson on OkHttp's callback thread
 * and posts the outcome through mainHandler, so the view methods are called on the main thread.
 */
package com.galsaza.action.tuneIn;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zentalia.amazonmusic_library.bean.DeviceTokenBean;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.callback.ActionCallback;
import com.galsaza.utils.callback.HttpClient2;
import com.galsaza.utils.callback.ResponseCallback;
import com.zentalia.tuneIn.api.request.TuneInLogin;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.bean.callback.ProgramDetailCallBack;
import com.zentalia.tuneIn.view.page.browse.BrowseRootView;
import com.zentalia.tuneIn.view.page.browse.ProgramDetailView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TuneInRequestAction {
    public static String tag = "TuneInRequestAction";

    public interface LoginCallback {
        void onSuccess();

        void onFailure(Exception error);
    }

    public interface UserInfoCallback {
        void onSuccess(Object result);

        void onFail();

        void onError(int errorCode, Exception e);
    }

    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * A null device returns without calling callback. A missing service reports error -300 and a
     * failed action reports -301.
     */
    public static void getUserInfo(DeviceItem deviceItem, String muparam, UserInfoCallback callback) {
        if (null == deviceItem) return;
        DeviceService service = DeviceServiceManager.getInstance().getService(deviceItem.uuid);
        if (null == service) {
            if (null != callback) {
                callback.onError(-300, new Exception("dlna service is null"));
            }
            return;
        }
        service.getTuneInUserInfo(muparam, new ActionCallback() {
            @Override
            public void onFailure(Throwable error) {
                AppLogger.debug(tag, "getUserInfo  onFailure: " + error.getLocalizedMessage());
                if (null != callback) {
                    callback.onError(-301, new Exception("Get User Info Failed."));
                }
            }

            @Override
            public void onSuccess(Map datamap) {
                AppLogger.debug(tag, "getUserInfo  datamap: " + datamap.toString());
                if (null != callback) {
                    // The device may wrap the JSON as "{Result=...}"; dropping that prefix and the
                    // last character turns "{Result={"token":"x"}}" into {"token":"x"}. Only text
                    // containing "token" is parsed into a DeviceTokenBean, and anything else, or
                    // JSON that Gson rejects, ends in onFail.
                    String result = datamap.get("Result").toString();
                    if (result.contains("{Result=")) {
                        result = result.replace("{Result=", "");
                        result = result.substring(0, result.length() - 1);

                    }
                    AppLogger.debug(tag, "getUserInfo  onSuccess: " + result);
                    if (result.contains("token")) {
                        try {
                            Gson gson = new Gson();
                            DeviceTokenBean deviceTokenBean = gson.fromJson(result, DeviceTokenBean.class);
                            callback.onSuccess(deviceTokenBean);

                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            callback.onFail();
                        }
                    } else {
                        callback.onFail();
                    }


                }
            }
        });
    }

    /**
     * Uses the application's current service rather than a given device. Success only logs the
     * Result entry and then reports onSuccess without inspecting it.
     */
    public static void loginUser(String userName, LoginCallback callback) {
        DeviceService service = WAApplication.instance.getCurrentService();
        if (null == service) {
            if (null != callback) {
                callback.onFailure(new Exception("dlna service is null"));
            }
            return;
        }
        service.loginTuneIn(userName, new ActionCallback() {
            @Override
            public void onFailure(Throwable error) {
                if (null != callback) {
                    callback.onFailure(new Exception("User Login Failed."));
                }
            }

            @Override
            public void onSuccess(Map datamap) {
                Log.d("PRIMEMUSIC", datamap.get("Result").toString());
                if (null != callback) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * A null device returns without calling response; otherwise the command is the device's base
     * URL followed by "refreshTuneinToken".
     */
    static void refreshToken(DeviceItem deviceInfo, ResponseCallback response) {
        if (null == deviceInfo) return;
        HttpClient2 httpClient = HttpClient2.getClientFor(deviceInfo);
        String value = buildRefreshCommand(deviceInfo);
        httpClient.get(value, response);
    }

    private static String buildRefreshCommand(DeviceItem device) {
        StringBuilder sb = new StringBuilder();
        sb.append(HttpClient2.getBaseUrl(device)).append("refreshTuneinToken");
        return sb.toString();
    }

    /**
     * One client serves all directory requests, so they share OkHttp's connection pool and
     * dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Exactly one of result and error is non-null, because get turns a null parse result into an
     * "empty answer" error.
     */
    interface JsonCallback<T> {
        /** On the main thread: the answer, or the error and the HTTP code (0 for no answer). */
        void onResult(T result, Exception error, int code);
    }

    /** The directory's top level (TuneIn's Browse.ashx at TuneInLogin.baseUrl) for the root page. */
    public static void browseRoot(final BrowseRootView view) {
        view.showLoading2();
        get("/Browse.ashx?render=json", BrowseRootCallBack.class, (result, error, code) -> {
            // The loading indicator is hidden for every outcome, and result is non-null whenever
            // error is null, so result.body can be read safely in the later branches.
            view.hideLoading();
            if (error != null) {
                view.showError();
            } else if (result.body == null || result.body.isEmpty()) {
                view.showEmpty();
            } else {
                view.showBrowseRoot(result);
            }
        });
    }

    /** One level of the directory by its guide id: a category's outlines or a program's episodes. */
    public static void browse(String guideId, final ProgramDetailView view) {
        view.hideContent();
        view.showLoading3();
        get("/Browse.ashx?render=json&id=" + encode(guideId), BrowseRootCallBack.class, (result, error, code) -> {
            view.hideLoading2();
            if (error != null) {
                // Unlike browseRoot, the error and the HTTP code are passed on, so the view can
                // tell a failed connection (code 0) from an HTTP failure.
                view.showLoadError(error, code);
            } else if (result.body == null || result.body.isEmpty()) {
                view.showEmpty();
            } else {
                view.showBrowseRoot(result);
            }
        });
    }

    /** A program's title, description and logo (Describe.ashx); nothing shows when it has none. */
    public static void programDetail(String guideId, final ProgramDetailView view) {
        get("/Describe.ashx?render=json&id=" + encode(guideId), ProgramDetailCallBack.class, (result, error, code) -> {
            // Errors and empty bodies are dropped without any view call.
            if (error == null && result.body != null && !result.body.isEmpty()) {
                view.showProgramDetail(result);
            }
        });
    }

    private static String encode(String value) {
        try {
            // A null guide id is sent as an empty id parameter.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> void get(String path, final Class<T> type, final JsonCallback<T> callback) {
        // The path is appended to TuneInLogin.baseUrl unchanged, so callers must encode query
        // values themselves, as encode does.
        client.newCall(new Request.Builder().url(TuneInLogin.baseUrl + path).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onResult(null, e, 0));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and the response is closed on OkHttp's thread before any
                // parsing. A code outside 2xx becomes an error such as "HTTP 404" without parsing
                // the body, and an empty body parses to null and becomes the "empty answer" error.
                String body = response.body().string();
                int code = response.code();
                response.close();
                T result = null;
                Exception error = null;
                try {
                    if (!response.isSuccessful()) {
                        error = new IOException("HTTP " + code);
                    } else {
                        result = new Gson().fromJson(body, type);
                    }
                } catch (JsonSyntaxException e) {
                    error = e;
                }
                // Final copies let the posted lambda capture the outcome.
                final T found = result;
                final Exception failed = error == null && found == null ? new IOException("empty answer") : error;
                mainHandler.post(() -> callback.onResult(found, failed, code));
            }
        });
    }
}
