package com.zentalia.lpmstidal.bean;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;

/**
 * One Tidal section or page: its title, API path, layout type and image (a drawable id for the
 * home entries, else a URL).
 */
public class TidalHeader extends LPPlayHeader implements Cloneable {
    private String headId;
    private String headTitle;
    private String layoutType;
    private String path;
    private Object image;
    private boolean homeData;
    private TidalPlayItem fatherPlayItem;

    public String getHeadTitle() {
        return headTitle;
    }

    public String getLayoutType() {
        return layoutType;
    }

    public String getPath() {
        return path;
    }

    public Object getImage() {
        return image;
    }

    public boolean isHomeData() {
        return homeData;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public void setFatherPlayItem(TidalPlayItem fatherPlayItem) {
        this.fatherPlayItem = fatherPlayItem;
    }

    /**
     * A shallow copy: changing the copy's fields leaves this header as it is.
     */
    @Override
    public TidalHeader clone() {
        try {
            return (TidalHeader) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
