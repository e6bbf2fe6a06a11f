package com.zentalia.lpmdpkit.bean;

/**
 * The music service account a list was fetched with.
 */
public class LPAccount {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
