/*
 * Lists a podcast episode's title and description as rows, from the item that setPodcast gave
 * before loadRows ran.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio;

import com.galsaza.model.newiheartradio.model.PodcastItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail page of a podcast episode: its title and description.
 */
public class IHeartRadioPodcastDetail extends IHeartListPage {
    private PodcastItem podcast;

    public void setPodcast(PodcastItem podcast) {
        this.podcast = podcast;
    }

    @Override
    protected void loadRows() {
        List<String> rows = new ArrayList<String>();
        // With no podcast, or with both fields null, the page gets an empty row list rather than
        // null.
        if (podcast != null) {
            if (podcast.title != null) {
                rows.add(podcast.title);
            }
            if (podcast.description != null) {
                rows.add(podcast.description);
            }
        }
        setRows(rows);
    }
}
