package com.zentalia.lpmdpkit.bean;

/**
 * The music service account a list was fetched with.
 */
public class LPAccount {
    private String userId;
    private String userName;
    // The music service, e.g. "Tidal".
    private String source;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
