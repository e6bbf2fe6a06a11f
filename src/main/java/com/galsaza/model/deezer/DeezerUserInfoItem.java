package com.galsaza.model.deezer;

/**
 * The Deezer login the device reports: msg is "Auto_Define" when a user is logged in on it,
 * "not login" when none is, "action timeout" when the device did not answer in time.
 */
public class DeezerUserInfoItem {
    public String msg;
    public String user_name;
    public String list_url;

    @Override
    public String toString() {
        return "DeezerUserInfoItem{msg=" + msg + ", user_name=" + user_name + ", list_url=" + list_url + "}";
    }
}
