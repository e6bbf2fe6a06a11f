package com.zentalia.lpmsspotify.bean;

/**
 * The Spotify token answer (access_token, expires_in in seconds, refresh_token) and the profile of
 * the signed-in user, as SpotifySession stores them.
 */
public class SpotifyUserInfo {
    private String access_token;
    private long expires_in;
    private String refresh_token;
    private UserBean user;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * The answer of the profile endpoint (me).
     */
    public static class UserBean {
        public String id;
        public String display_name;
    }
}
