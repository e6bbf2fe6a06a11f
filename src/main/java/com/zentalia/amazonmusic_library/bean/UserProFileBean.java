package com.zentalia.amazonmusic_library.bean;

/**
 * The Amazon user profile answered for an access token.
 */
public class UserProFileBean {
    private String user_id;
    private String email;

    public String getUser_id() {
        return user_id;
    }

    public String getEmail() {
        return email;
    }
}
