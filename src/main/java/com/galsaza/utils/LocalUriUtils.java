package com.galsaza.utils;

/**
 * Stored addresses of the phone's own music, resolved against the phone's current address.
 */
public class LocalUriUtils {
    /** The uri with its host set to ip (see MediaUrlUtils.replaceHost). */
    public static String resolve(String ip, String uri) {
        return MediaUrlUtils.replaceHost(ip, uri);
    }
}
