package com.galsaza.model;

/**
 * A speaker's answer to getNetwork: how its Wi-Fi is secured, the key, and whether its own
 * access point is on ("1").
 */
public class GetNetWorkItems {
    public String secureMode;
    public String pwd;
    public String softap_enable;
}
