package com.galsaza.model.rhapsody;

/**
 * The Rhapsody (Napster) or AldiLife user of a device. msg is "Auto_Define" when a user is logged
 * in, "not login" when none is, "action timeout" when the device did not answer.
 */
public class RhapsodyGetUserInfoItem {
    public String msg = "";
    public String username = "";

    @Override
    public String toString() {
        return "msg=" + msg + ", username=" + username;
    }
}
