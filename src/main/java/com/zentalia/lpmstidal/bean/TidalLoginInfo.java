package com.zentalia.lpmstidal.bean;

/**
 * The speaker's answer when no Tidal account is signed in: the message "not login" with the
 * client id (encrypted with the speaker's uuid) and the redirect address for the sign-in page.
 */
public class TidalLoginInfo {
    private String msg;
    private String clientId;
    private String redirectURI;

    public String getMsg() {
        return msg;
    }

    public String getClientId() {
        return clientId;
    }

    public String getRedirectURI() {
        return redirectURI;
    }
}
