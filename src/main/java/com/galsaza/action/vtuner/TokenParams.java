package com.galsaza.action.vtuner;

import java.util.Locale;

/**
 * Where the vTuner service is and what the token request carries.
 */
public class TokenParams {
    /** The vTuner service's address; tests point it at the remote stand-in. */
    public static String server = "http://vtuner.galsaza.com";
    /** Kept from the token answer. */
    static String sessionKey = "";

    /** The user's favorite stations; the callers add "&mac=" and the token. */
    public static String getBaseUrl() {
        return server + "/favorites?region=" + getRegion();
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    public static String getDeviceKey() {
        return "AudioCastPro";
    }

    public static String getRegion() {
        return Locale.getDefault().getCountry();
    }

    public static String getClientVersion() {
        return "1.0";
    }
}
