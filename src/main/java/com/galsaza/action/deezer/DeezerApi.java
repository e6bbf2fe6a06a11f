package com.galsaza.action.deezer;

import com.google.gson.Gson;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.service.DeviceService;
import com.galsaza.service.callback.ActionCallback;

import java.util.Map;

/**
 * Deezer requests made through the selected device.
 */
public class DeezerApi {
    private static DeezerApi instance;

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
}
