package com.galsaza.utils.device;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the app knows about each speaker's state, by uuid: whether its device info has come in
 * (online), whether it is updating its firmware, and how it last answered.
 */
public class DeviceStateUtil {
    private static final Map<String, Boolean> online = new ConcurrentHashMap<>();
    private static final Set<String> updating = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public static void setOnlineState(String uuid, boolean isOnline) {
        if (uuid == null) return;
        online.put(uuid, isOnline);
    }

    public static boolean isOnline(String uuid) {
        return uuid != null && Boolean.TRUE.equals(online.get(uuid));
    }

    public static void setInDeviceUpdate(String uuid, boolean inUpdate) {
        if (uuid == null) return;
        if (inUpdate) {
            updating.add(uuid);
        } else {
            updating.remove(uuid);
        }
    }

    public static boolean isInDeviceUpdate(String uuid) {
        return uuid != null && updating.contains(uuid);
    }

    /** A speaker updating its firmware is busy and is not to be re-added or asked. */
    public static boolean isBusy(String uuid) {
        return isInDeviceUpdate(uuid);
    }

    /**
     * How a speaker last answered: online once its info came, offline when it stopped answering,
     * and the result of the last ping when its info request failed.
     */
    public static class DeviceOnlineState {
        public enum State {
            ONLINE,
            OFFLINE
        }

        private static final Map<String, State> states = new ConcurrentHashMap<>();
        private static final Map<String, Boolean> pings = new ConcurrentHashMap<>();

        public static void markOnline(String uuid) {
            if (uuid != null) states.put(uuid, State.ONLINE);
        }

        public static void markOffline(String uuid) {
            if (uuid != null) states.put(uuid, State.OFFLINE);
        }

        public static void setPingResult(String uuid, boolean reachable) {
            if (uuid != null) pings.put(uuid, reachable);
        }

        /** Null when nothing is known. */
        public static State getState(String uuid) {
            return uuid == null ? null : states.get(uuid);
        }

        /** Null when the speaker was not pinged. */
        public static Boolean getPingResult(String uuid) {
            return uuid == null ? null : pings.get(uuid);
        }

        public static void clearState(String uuid) {
            if (uuid == null) return;
            states.remove(uuid);
            pings.remove(uuid);
        }
    }
}
