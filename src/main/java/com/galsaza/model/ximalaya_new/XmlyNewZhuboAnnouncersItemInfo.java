package com.galsaza.model.ximalaya_new;

/**
 * An announcer of a category list.
 */
public class XmlyNewZhuboAnnouncersItemInfo extends XmlyNewBaseItem {
    public String nickname = "";
    public String avatar_url = "";
    public String vsignature = "";
    public long follower_count;
}
