/*
 * Holds string settings for the play-more menu: visibility, favourite state, level, flag, extra
 * text, and an image URL, share URL and name. Every field starts non-null, with visible "1" and
 * favorite, flag and level "0". The getters for image URL, share URL and name return "" when the
 * field is empty and otherwise return the result of passing it through n.a.a; the other getters
 * return the stored value unchanged.
 */
package com.galsaza.model.playviewmore;

import android.text.TextUtils;

import org.teleal.cling.c.a.a.n;

public class PlayMoreParams {
    private String visible = "1";
    private String favorite = "0";
    private String shareUrl = "";
    private String imageUrl = "";
    private String name = "";
    private String flag = "0";
    private String level = "0";
    private String extra = "";

    public String getExtra() {
        return this.extra;
    }

    public String getFavorite() {
        return this.favorite;
    }

    public String getVisible() {
        return this.visible;
    }

    public String getImageUrl() {
        // TextUtils.isEmpty also covers null, so a setter given null still yields "" here.
        return TextUtils.isEmpty(this.imageUrl) ? "" : n.a.a(this.imageUrl);
    }

    public String getShareUrl() {
        return TextUtils.isEmpty(this.shareUrl) ? "" : n.a.a(this.shareUrl);
    }

    public String getName() {
        return TextUtils.isEmpty(this.name) ? "" : n.a.a(this.name);
    }

    public String getFlag() {
        return this.flag;
    }

    public String getLevel() {
        return this.level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void reset(String lang) {
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    // The queue's SearchUrl is kept in name; the play-more menu reads it back through getName.
    public void setSearchUrl(String name) {
        this.name = name;
    }

    /**
     * setName and setSearchUrl write the same field, so the value from whichever is called last is
     * kept.
     */
    public void setName(String name) {
        setSearchUrl(name);
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
