package com.galsaza.action.tuneIn.bean;

/**
 * The TuneIn login the device keeps: the user name and the tokens, encrypted with the device key.
 */
public class DeviceTokenInfo {
    private String username;
    private String token;
    private String refresh_token;
    private int expires_in;

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public int getExpires_in() {
        return expires_in;
    }
}
