package com.galsaza.action.rhapsody;

import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;

import java.util.HashMap;
import java.util.Map;

/**
 * The Napster (Rhapsody) logins read from the devices, kept per device and source name. The login
 * saved last for a source is that source's current one.
 */
public class RhapsodyLoginStore {
    private static RhapsodyLoginStore instance;

    private final Map<String, RhapsodyGetUserInfoItem> logins = new HashMap<String, RhapsodyGetUserInfoItem>();
    private final Map<String, RhapsodyGetUserInfoItem> current = new HashMap<String, RhapsodyGetUserInfoItem>();

    public static synchronized RhapsodyLoginStore getInstance() {
        if (instance == null) {
            instance = new RhapsodyLoginStore();
        }
        return instance;
    }

    public synchronized void saveLogin(RhapsodyGetUserInfoItem item, String deviceId, String source) {
        logins.put(deviceId + "/" + source, item);
        current.put(source, item);
    }

    public void saveUserInfo(RhapsodyGetUserInfoItem item, String deviceId, String source) {
        saveLogin(item, deviceId, source);
    }

    /**
     * Never null: a device with no login saved answers an empty one (no user, no message).
     */
    public synchronized RhapsodyGetUserInfoItem getLogin(String deviceId, String source) {
        RhapsodyGetUserInfoItem item = logins.get(deviceId + "/" + source);
        return item != null ? item : new RhapsodyGetUserInfoItem();
    }

    /** The current login of the source, null when none was saved yet. */
    public synchronized RhapsodyGetUserInfoItem getLogin(String source) {
        return current.get(source);
    }

    public RhapsodyGetUserInfoItem getUserInfo(String source) {
        return getLogin(source);
    }
}
