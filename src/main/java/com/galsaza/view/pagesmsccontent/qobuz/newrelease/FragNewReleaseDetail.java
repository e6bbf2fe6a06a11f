/*
 * Lists an album's tracks. load asks for the album detail by releaseItem.id and keeps the address
 * the call returns. rows takes the track list from the first reply item, and a tap plays the whole
 * list from the tapped track. setReleaseItem must come before the view is first built.
 */
package com.galsaza.view.pagesmsccontent.qobuz.newrelease;

import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzList;

import java.util.ArrayList;
import java.util.List;

/**
 * An album's page: its tracks, from the album's detail (QobuzApi.getAlbumDetail); a tapped track
 * plays the album from it.
 */
public class FragNewReleaseDetail extends FragQobuzList {
    private QobuzNewReleasesItem releaseItem;
    private String albumUrl;

    public void setReleaseItem(QobuzNewReleasesItem releaseItem) {
        this.releaseItem = releaseItem;
    }

    @Override
    protected void load(QobuzApi.QobuzListCallback callback) {
        // albumUrl is set when the request goes out, before any reply fills the rows, so it is
        // already in place when a row can be tapped.
        albumUrl = QobuzApi.getAlbumDetail(releaseItem.id, callback);
    }

    @Override
    protected List<? extends QobuzBaseItem> rows(List<QobuzBaseItem> reply) {
        // An empty reply, a first item that is not a NewReleaseDetailItem, or a null track list
        // all give an empty page.
        if (reply.isEmpty() || !(reply.get(0) instanceof NewReleaseDetailItem)) {
            return new ArrayList<QobuzBaseItem>();
        }
        List<QobuzBaseItem> tracks = ((NewReleaseDetailItem) reply.get(0)).mTracksList;
        return tracks == null ? new ArrayList<QobuzBaseItem>() : tracks;
    }

    @Override
    protected String label(QobuzBaseItem item) {
        return ((NewReleaseDetailTracks) item).title;
    }

    @Override
    protected void onItemTap(QobuzBaseItem item) {
        // For example, tapping the third of 12 rows queues 12 tracks starting at index 2, under
        // the album's title.
        playRowsFrom(item, releaseItem.title, albumUrl);
    }
}
