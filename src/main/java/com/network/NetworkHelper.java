package com.network;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the address each speaker was last found at, and tells whether an address answers.
 */
public class NetworkHelper {
    static final int PING_TIMEOUT_MS = 2000;
    private static final Map<String, String> addresses = new ConcurrentHashMap<>();

    public static void recordIp(String ip, String uuid) {
        if (ip == null || uuid == null) return;
        addresses.put(uuid, ip);
    }

    /** Null when none is recorded. */
    public static String getRecordedIp(String uuid) {
        return uuid == null ? null : addresses.get(uuid);
    }

    public static void clearRecord(String uuid) {
        if (uuid != null) addresses.remove(uuid);
    }

    /** Whether the address answers within two seconds. Blocks; not for the main thread. */
    public static boolean pingDevice(String ip) {
        if (ip == null || ip.isEmpty()) return false;
        try {
            return InetAddress.getByName(ip).isReachable(PING_TIMEOUT_MS);
        } catch (IOException e) {
            return false;
        }
    }
}
