package com.galsaza.action.iheartradio;

import com.google.gson.Gson;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.callback.ActionCallback;

import java.util.Map;

/**
 * Reads the iHeartRadio user a device is signed in with.
 */
public class IHeartRadioManager {
    private static IHeartRadioManager instance;

    /**
     * The user the device reports, or the error that stopped the request.
     */
    public interface UserInfoCallback {
        void onUserInfo(NIHeartRadioGetUserInfoItem info);

        void onError(Throwable error);
    }

    public static synchronized IHeartRadioManager getInstance() {
        if (instance == null) {
            instance = new IHeartRadioManager();
        }
        return instance;
    }

    /**
     * Asks the device which user of the source is signed in. The device answers a JSON object
     * with msg, customRadio, name, sessionId and profileId; an answer without msg is an error.
     */
    public void fetchUserInfo(DeviceItem device, String source, final UserInfoCallback callback) {
        fetchUserInfo(device == null ? null : device.uuid, source, callback);
    }

    /** The same, of the device of that uuid. */
    public void fetchUserInfo(String deviceId, String source, final UserInfoCallback callback) {
        DeviceService service = deviceId == null ? null : DeviceServiceManager.getInstance().getService(deviceId);
        if (service == null) {
            callback.onError(new Exception("dlna service is null"));
            return;
        }
        service.getUserInfo(source, new ActionCallback() {
            @Override
            public void onSuccess(Map map) {
                Object result = map.get("Result");
                NIHeartRadioGetUserInfoItem item;
                try {
                    item = new Gson().fromJson(result == null ? null : result.toString(), NIHeartRadioGetUserInfoItem.class);
                } catch (Exception e) {
                    callback.onError(e);
                    return;
                }
                if (item == null || item.msg == null || item.msg.isEmpty()) {
                    callback.onError(new Exception("no iHeartRadio user info"));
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

    /** The user of the current device, null when none was saved yet. */
    public NIHeartRadioGetUserInfoItem getUserInfo() {
        return IHeartRadioAccount.getInstance().getUserInfo();
    }
}
