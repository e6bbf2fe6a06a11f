package com.galsaza.action.qobuz;

/**
 * This app's id towards the Qobuz API.
 */
public class QobuzAppConfig {
    public static String appId = "audiocastpro";
}
