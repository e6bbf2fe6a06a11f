package com.galsaza.model.rhapsody;

/**
 * The Napster (Rhapsody) login a device reports: msg is "Auto_Define" when a user is logged in
 * on it, "not login" when none is, "action timeout" when the device did not answer in time.
 */
public class RhapsodyGetUserInfoItem {
    public String msg;
    public String username;

    @Override
    public String toString() {
        return "RhapsodyGetUserInfoItem{msg=" + msg + ", username=" + username + "}";
    }
}
