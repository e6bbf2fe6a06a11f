package com.galsaza.action.rhapsody;

import com.google.gson.Gson;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.callback.ActionCallback;

import java.util.Map;

/**
 * Reads the Napster (Rhapsody) user a device is signed in with.
 */
public class RhapsodyUserInfoApi {
    private static RhapsodyUserInfoApi instance;

    /**
     * The user the device reports, or the error that stopped the request. Callers answer under
     * either pair of names: onUserInfo and onError, or onResult and onFailure.
     */
    public interface UserInfoCallback {
        default void onUserInfo(RhapsodyGetUserInfoItem item) {
            onResult(item);
        }

        default void onResult(RhapsodyGetUserInfoItem item) {
        }

        default void onError(Throwable e) {
            onFailure(e);
        }

        default void onFailure(Throwable e) {
        }
    }

    public static synchronized RhapsodyUserInfoApi getInstance() {
        if (instance == null) {
            instance = new RhapsodyUserInfoApi();
        }
        return instance;
    }

    /**
     * Asks the device of the uuid which user of the source is signed in. The device answers a
     * JSON object with msg and username; an answer without msg is an error.
     */
    public void fetchUserInfo(String deviceId, String source, final UserInfoCallback callback) {
        DeviceService service = DeviceServiceManager.getInstance().getService(deviceId);
        if (service == null) {
            callback.onError(new Exception("dlna service is null"));
            return;
        }
        service.getUserInfo(source, new ActionCallback() {
            @Override
            public void onSuccess(Map map) {
                Object result = map.get("Result");
                RhapsodyGetUserInfoItem item;
                try {
                    item = new Gson().fromJson(result == null ? null : result.toString(), RhapsodyGetUserInfoItem.class);
                } catch (Exception e) {
                    callback.onError(e);
                    return;
                }
                if (item == null || item.msg == null || item.msg.isEmpty()) {
                    callback.onError(new Exception("no Napster user info"));
                    return;
                }
                callback.onUserInfo(item);
            }

            @Override
            public void onFailure(Throwable e) {
                callback.onError(e);
            }
        });
    }
}
