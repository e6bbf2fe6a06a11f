package com.galsaza.model.newiheartradio;

/**
 * One row of the iHeartRadio settings list: a group title (type 0) or an entry under it (type 1)
 * with an optional detail value.
 */
public class IHeartSettingItem {
    public String title;
    public int type;
    public String detail;

    public IHeartSettingItem(String title, int type, String detail) {
        this.title = title;
        this.type = type;
        this.detail = detail;
    }
}
