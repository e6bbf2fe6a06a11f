package com.galsaza.action.tuneIn;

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

import java.util.Map;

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
}
