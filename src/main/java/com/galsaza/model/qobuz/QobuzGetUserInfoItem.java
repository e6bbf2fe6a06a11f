package com.galsaza.model.qobuz;

public class QobuzGetUserInfoItem {
    public String username;
    public String login;
    public String id;
    public String auth_token;
}
