package com.galsaza.model.ximalaya_new;

/**
 * An announcer category (vcategory): its announcers are listed by its id.
 */
public class XmlyNewZhuboItemInfo extends XmlyNewBaseItem {
    public String vcategory_name = "";
}
