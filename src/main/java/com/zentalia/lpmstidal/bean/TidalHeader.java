package com.zentalia.lpmstidal.bean;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;

/**
 * One Tidal section or page: its title, API path, layout type and image (a drawable id for the
 * home entries, else a URL), and how its items are shown.
 */
public class TidalHeader extends LPPlayHeader implements Cloneable {
    private String headId;
    // The title without the page it belongs to, shown over a section.
    private String headLessTitle;
    private String layoutType;
    private String path;
    private Object image;
    private boolean homeData;
    private boolean searchData;
    private boolean myPlaylists;
    private TidalPlayItem fatherPlayItem;
    // 1 playlists, 2 albums, 3 artists, 5 tracks.
    private int itemType;
    // 2 and 3 number the rows instead of showing images; 5 is a single played item.
    private int headType;
    private String artistBio;
    private String quality;
    // Set when the page picks a playlist to add itemsIds to.
    private boolean addToPlaylists;
    private String itemsIds;

    public String getHeadLessTitle() {
        return headLessTitle;
    }

    public String getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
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

    public boolean isSearchData() {
        return searchData;
    }

    public boolean isMyPlaylists() {
        return myPlaylists;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public void setFatherPlayItem(TidalPlayItem fatherPlayItem) {
        this.fatherPlayItem = fatherPlayItem;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getHeadType() {
        return headType;
    }

    public void setHeadType(int headType) {
        this.headType = headType;
    }

    public String getArtistBio() {
        return artistBio;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public boolean isAddToPlaylists() {
        return addToPlaylists;
    }

    public void setAddToPlaylists(boolean addToPlaylists) {
        this.addToPlaylists = addToPlaylists;
    }

    public String getItemsIds() {
        return itemsIds;
    }

    public void setItemsIds(String itemsIds) {
        this.itemsIds = itemsIds;
    }

    public String getHeadId() {
        return headId;
    }

    public void setHeadLessTitle(String headLessTitle) {
        this.headLessTitle = headLessTitle;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setImage(Object image) {
        this.image = image;
    }

    public void setHomeData(boolean homeData) {
        this.homeData = homeData;
    }

    public void setMyPlaylists(boolean myPlaylists) {
        this.myPlaylists = myPlaylists;
    }

    public void setArtistBio(String artistBio) {
        this.artistBio = artistBio;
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
