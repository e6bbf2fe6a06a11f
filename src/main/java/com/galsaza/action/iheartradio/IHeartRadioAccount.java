package com.galsaza.action.iheartradio;

import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;

import java.util.HashMap;
import java.util.Map;

/**
 * The iHeartRadio users of the devices, kept per device id. The user info of the device saved
 * last is the current one.
 */
public class IHeartRadioAccount {
    public static final String MSG_LOGGED_IN = "Auto_Define";
    public static final String MSG_NOT_LOGGED_IN = "not login";

    private static IHeartRadioAccount instance;

    private final Map<String, NIHeartRadioGetUserInfoItem> accounts = new HashMap<String, NIHeartRadioGetUserInfoItem>();
    private String currentDeviceId;

    protected IHeartRadioAccount() {
    }

    public static synchronized IHeartRadioAccount getInstance() {
        if (instance == null) {
            instance = new IHeartRadioAccount();
        }
        return instance;
    }

    public synchronized void saveUserInfo(NIHeartRadioGetUserInfoItem item, String deviceId) {
        accounts.put(deviceId, item);
        currentDeviceId = deviceId;
    }

    /**
     * Never null: a device with no user saved answers an empty user (no name, no message).
     */
    public synchronized NIHeartRadioGetUserInfoItem getAccount(String deviceId) {
        NIHeartRadioGetUserInfoItem item = accounts.get(deviceId);
        return item != null ? item : new NIHeartRadioGetUserInfoItem();
    }

    /**
     * The user of the current device, null when none was saved yet.
     */
    public synchronized NIHeartRadioGetUserInfoItem getUserInfo() {
        return currentDeviceId == null ? null : accounts.get(currentDeviceId);
    }

    public synchronized String getCurrentDeviceId() {
        return currentDeviceId;
    }

    public boolean isLoggedIn(String deviceId) {
        return MSG_LOGGED_IN.equals(getAccount(deviceId).msg);
    }

    /**
     * True only when the device answered that no user is logged in; a device not asked yet is
     * neither logged in nor out.
     */
    public boolean isLoggedOut(String deviceId) {
        return MSG_NOT_LOGGED_IN.equals(getAccount(deviceId).msg);
    }
}
