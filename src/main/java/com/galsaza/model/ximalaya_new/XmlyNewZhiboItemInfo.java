package com.galsaza.model.ximalaya_new;

/**
 * A province of the live radio pages: its stations are asked for by province_code.
 */
public class XmlyNewZhiboItemInfo extends XmlyNewBaseItem {
    public String province_code = "";
    public String province_name = "";
}
