/*
 * The Qobuz user a device reports: the reply text in msg, the account's identity and locale
 * fields, its credential object and its auth_token.
 */
package com.galsaza.model.qobuz;

public class QobuzGetUserInfoItem {
    public String msg;
    public String username;
    public String login;
    public String id;
    public String email;
    public String firstname;
    public String lastname;
    public String country_code;
    public String language_code;
    public String zone;
    public String store;
    public String country;
    public String avatar;
    public QobuzCredentialItem credentialItem;
    public String auth_token;
}
