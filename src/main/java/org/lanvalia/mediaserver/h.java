package org.lanvalia.mediaserver;

import android.os.Build;

import java.util.UUID;

/**
 * Identity of the phone's own media server.
 */
public class h {
    private static final String uuid = UUID.nameUUIDFromBytes((Build.BRAND + "_" + Build.MODEL + "_RemoteLocal").getBytes()).toString();

    /**
     * The media server's uuid; the same on every call for this phone.
     */
    public static String a() {
        return uuid;
    }
}
