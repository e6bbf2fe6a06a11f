/*
 * Holds the Tidal tokens and user from the token answer; only the session id is set after that,
 * through setSessionId. The nested User has getters and no setters, so its values are never
 * changed through these methods.
 */
package com.zentalia.lpmstidal.bean;

/**
 * The signed-in Tidal account as the token answer gives it, plus the session id fetched later.
 */
public class TidalUserInfo {
    private String access_token;
    private String refresh_token;
    /**
     * Carried as the answer gives it; no unit is applied here.
     */
    private long expires_in;
    /**
     * Stays null until it is set with setSessionId.
     */
    private String sessionId;
    private User user;

    public static class User {
        private long userId;
        private String username;

        public long getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }
    }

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

    public long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public User getUser() {
        return user;
    }
}
