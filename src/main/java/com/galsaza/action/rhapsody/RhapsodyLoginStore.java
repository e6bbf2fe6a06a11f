package com.galsaza.action.rhapsody;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;

import java.util.HashMap;
import java.util.Map;

/**
 * The Rhapsody and AldiLife users of the devices, kept per device id and source. Without a device
 * id the selected device's is taken.
 */
public class RhapsodyLoginStore {
    private static RhapsodyLoginStore instance;

    private final Map<String, RhapsodyGetUserInfoItem> logins = new HashMap<String, RhapsodyGetUserInfoItem>();

    private RhapsodyLoginStore() {
    }

    public static synchronized RhapsodyLoginStore getInstance() {
        if (instance == null) {
            instance = new RhapsodyLoginStore();
        }
        return instance;
    }

    public synchronized void saveLogin(RhapsodyGetUserInfoItem item, String deviceId, String source) {
        logins.put(deviceId + "/" + source, item);
    }

    public void saveUserInfo(RhapsodyGetUserInfoItem item, String deviceId, String source) {
        saveLogin(item, deviceId, source);
    }

    /** Never null: a device with no user saved answers an empty user (no name, no message). */
    public synchronized RhapsodyGetUserInfoItem getLogin(String deviceId, String source) {
        RhapsodyGetUserInfoItem item = logins.get(deviceId + "/" + source);
        return item != null ? item : new RhapsodyGetUserInfoItem();
    }

    /** The user of the selected device, null when no device is selected or none was saved. */
    public synchronized RhapsodyGetUserInfoItem getUserInfo(String source) {
        DeviceItem device = WAApplication.instance.selectedDevice;
        return device == null ? null : logins.get(device.uuid + "/" + source);
    }

    public RhapsodyGetUserInfoItem getLogin(String source) {
        return getUserInfo(source);
    }
}
