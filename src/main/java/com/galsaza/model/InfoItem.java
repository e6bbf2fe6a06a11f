package com.galsaza.model;

/**
 * A row of a speaker's information list. type -1 is a group header; accessoryType 1 shows an
 * arrow, 2 marks a new firmware.
 */
public class InfoItem {
    public int type;
    public String title;
    public String value;
    public boolean enabled;
    public boolean visible;
    public int accessoryType;
    public String secureMode;
    public String ssid;
    public String ssidStrategy;
}
