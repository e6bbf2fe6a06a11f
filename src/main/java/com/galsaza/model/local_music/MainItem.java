package com.galsaza.model.local_music;

/**
 * One music source of the home list: its key, name and icon, and whether the user shows it.
 */
public class MainItem {
    public int Key;
    public String Name = "";
    public int icon_ID;
    public boolean bOpen;
    public boolean bVisible;
    public boolean bEnable;
}
