package com.galsaza.model.amazon;

/**
 * The Alexa profile a device signed in with; url is the redirect address its account link uses.
 */
public class AlexaProfileInfo {
    public String url;
}
