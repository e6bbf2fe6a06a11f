package com.zentalia.amazonmusic_library.utils;

/**
 * Addresses of the Amazon Music service. Node addresses are relative to baseUrl; sign-in goes
 * through the authorize page, which returns to redirectUri with the tokens.
 */
public class PrimeUrlConfig {
    public static String baseUrl = "https://music-api.amazon.com";
    public static String authorizeUrl = "https://www.amazon.com/ap/oa";
    public static String redirectUri = "amzn://com.galsaza.AudioCastPro/signin";
}
