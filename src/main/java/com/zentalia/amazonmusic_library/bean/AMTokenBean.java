/*
 * Holds an access token, a refresh token and an expiry value as plain fields with getters and
 * setters; no checks or conversion happen, each setter stores its argument as given.
 */
package com.zentalia.amazonmusic_library.bean;

/**
 * The Amazon Music sign-in tokens kept on the phone.
 */
public class AMTokenBean {
    private String access_token;
    private String refresh_token;
    /**
     * The unit and the moment it counts from are not fixed here; it stays 0 until set.
     */
    private int expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }
}
