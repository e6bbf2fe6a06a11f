package com.zentalia.lpmdpkit.bean;

/**
 * What a music list is (its title, source and layout); each music service extends it.
 */
public class LPPlayHeader {
    private String headTitle;
    // The service's address of the list, which the speaker fetches the tracks from.
    private String searchUrl;
    private String imageUrl;
    // The number of tracks of the whole list, as text; empty when unknown.
    private String totalTracks;

    public String getHeadTitle() {
        return headTitle;
    }

    public void setHeadTitle(String headTitle) {
        this.headTitle = headTitle;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTotalTracks() {
        return totalTracks;
    }
}
