package com.galsaza.model;

/**
 * A speaker's answer to getNetwork: how its Wi-Fi is secured and the key.
 */
public class GetNetWorkItems {
    public String secureMode;
    public String pwd;
}
