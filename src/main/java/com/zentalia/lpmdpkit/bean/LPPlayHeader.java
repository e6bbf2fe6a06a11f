package com.zentalia.lpmdpkit.bean;

/**
 * Head of a music-service list: what the list is (title, image), where its tracks are read from
 * and how many there are in all.
 */
public class LPPlayHeader {
    private String headTitle;
    private String imageUrl;
    private String searchUrl;
    private String totalTracks;

    public String getHeadTitle() {
        return headTitle;
    }

    public void setHeadTitle(String headTitle) {
        this.headTitle = headTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public String getTotalTracks() {
        return totalTracks;
    }

    public void setTotalTracks(String totalTracks) {
        this.totalTracks = totalTracks;
    }
}
