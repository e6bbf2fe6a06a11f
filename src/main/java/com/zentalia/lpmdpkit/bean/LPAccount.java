/*
 * Plain mutable holder of one music-service account: every field starts null and each setter
 * stores its argument as given, with no check, so getters return exactly what was last set.
 */
package com.zentalia.lpmdpkit.bean;

/**
 * The music-service account a list belongs to: the service (source), the user and the token.
 */
public class LPAccount {
    /**
     * Set by the caller; nothing here derives it from the other fields.
     */
    private String source;
    private String userId;
    private String userName;
    private String token;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
