package com.galsaza.model.newiheartradio;

/**
 * The iHeartRadio user of a device. msg is "Auto_Define" when a user is logged in, "not login"
 * when none is; customRadio is "1" when the account may play custom radio, "0" when not.
 */
public class NIHeartRadioGetUserInfoItem {
    public String msg = "";
    public String customRadio = "";
    public String name;
    public String sessionId;
    public String profileId;
}
