/*
 * Mutable row model for a play-view "more" menu: an id, title, subtitle, an EnumType for what the
 * row acts on, and an EnumMoreGroup for its place in the list. Fields start as id 0, empty
 * strings, UNKNOW and TYPE_NORMAL, so an item that is never configured is a plain untyped row.
 * Setters store what they are given, including null.
 */
package com.galsaza.model.playviewmore;

public class PlayMoreItem {
    private int itemId;
    private String title = "";
    private String subtitle = "";
    private EnumType type = EnumType.UNKNOW;
    private EnumMoreGroup group = EnumMoreGroup.TYPE_NORMAL;

    public void setGroup(EnumMoreGroup group) {
        this.group = group;
    }

    public EnumMoreGroup getGroup() {
        return this.group;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getTitle() {
        return this.title;
    }

    public EnumType getType() {
        return this.type;
    }

    public int getItemId() {
        return this.itemId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setType(EnumType type) {
        this.type = type;
    }

    /**
     * Callers pick one value per row; this class attaches no behaviour to any of them.
     */
    public enum EnumMoreGroup {
        TYPE_TOP_ITEM,
        TYPE_SPILT,
        TYPE_ROUND_TOP,
        TYPE_ROUND_BOTTOM,
        TYPE_ROUND_ALL,
        TYPE_NORMAL,
        TYPE_BOTTOM
    }

    public enum EnumType {
        UNKNOW,
        TYPE_FAV,
        TYPE_FAV_REMOVE,
        TYPE_PLAYLIST,
        TYPE_MYMUSIC,
        TYPE_MYMUSIC_REMOVE,
        TYPE_ALBUM,
        TYPE_ARTIST,
        TYPE_RADIO,
        TYPE_ALARM,
        TYPE_SLEEP,
        TYPE_PRESET,
        TYPE_EQ
    }
}
