package com.galsaza.model;

/**
 * One access point of the list a speaker scans (wlanGetApListEx entry).
 */
public class ConnectParams {
    public String ssid = "";
    public String bssid = "";
    public int rssi;
    public int channel;
    public String auth = "";
    public String encry = "";
    public int extch;
    /** "NONE" for an open network. */
    public String security = "";
    /** Signal in percent. */
    public int signal;
}
