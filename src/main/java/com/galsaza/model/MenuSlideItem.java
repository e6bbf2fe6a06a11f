package com.galsaza.model;

import java.util.List;

/**
 * One row of the slide-out menu: an entry with icon, title and type key, or a title, separator
 * or container row, told apart by slideGroup.
 */
public class MenuSlideItem {
    public enum EnumSlideGroup {
        TYPE_TOP_TITLE,
        TYPE_SEARCH_ITEM,
        TYPE_CONTENT_GROUP,
        TYPE_PLM_SWITCHMODE_GROUP,
        TYPE_SEPERATOR_GROUP,
        TYPE_PLM_COMING_SOON,
        TYPE_PLM_CONTAINER,
        TYPE_BOX_TOP,
        TYPE_BOX_TOP_TITLE,
        TYPE_BOX_BOTTOM,
        TYPE_BOTTOM_SPILT
    }

    public int iconID;
    public String title = "";
    public String type = "";
    /** An entry unless its builder sets another group. */
    public EnumSlideGroup slideGroup = EnumSlideGroup.TYPE_CONTENT_GROUP;
    private int counts;
    private List<MenuSlidePLMItem> devicesources;

    public MenuSlideItem() {
    }

    /** A title row. */
    public MenuSlideItem(String title) {
        this.title = title;
    }

    public MenuSlideItem(int iconID, String title, String type) {
        this.iconID = iconID;
        this.title = title;
        this.type = type;
    }

    public void setSlideGroup(EnumSlideGroup slideGroup) {
        this.slideGroup = slideGroup;
    }

    public int getCounts() {
        return counts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public List<MenuSlidePLMItem> getDevicesources() {
        return devicesources;
    }

    public void setDevicesources(List<MenuSlidePLMItem> devicesources) {
        this.devicesources = devicesources;
    }
}
