/*
 * Plugs an artist's albums into the FragQobuzList flow. load asks for them by the artist's id,
 * rows takes the album list out of the first reply item, and a tap rebuilds the album as a
 * QobuzNewReleasesItem for the album page. setArtistItem must run before the view is first
 * created, because load reads artistItem.artist_id.
 */
package com.galsaza.view.pagesmsccontent.qobuz.artist;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.artist.ArtistAlbumItem;
import com.galsaza.model.qobuz.artist.ArtistAlbumTracks;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzList;
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.FragNewReleaseDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * An artist's page: the artist's albums (QobuzApi.getArtistAlbums); a tap opens the album's page.
 */
public class FragQobuzSeeArtist extends FragQobuzList {
    private QobuzNewReleasesItem artistItem;

    public void setArtistItem(QobuzNewReleasesItem artistItem) {
        this.artistItem = artistItem;
    }

    @Override
    protected void load(QobuzApi.QobuzListCallback callback) {
        QobuzApi.getArtistAlbums(artistItem.artist_id, "albums", 0, 50, callback);
    }

    @Override
    protected List<? extends QobuzBaseItem> rows(List<QobuzBaseItem> reply) {
        // The albums sit inside the first reply item. An empty reply, or a first item of another
        // type, gives no rows instead of a cast failure.
        if (reply.isEmpty() || !(reply.get(0) instanceof ArtistAlbumItem)) {
            return new ArrayList<QobuzBaseItem>();
        }
        List<QobuzBaseItem> albums = ((ArtistAlbumItem) reply.get(0)).mArtistAlbumTrackses;
        // A reply whose album list is null also shows as an empty page.
        return albums == null ? new ArrayList<QobuzBaseItem>() : albums;
    }

    @Override
    protected String label(QobuzBaseItem item) {
        return ((ArtistAlbumTracks) item).title;
    }

    @Override
    protected void onItemTap(QobuzBaseItem item) {
        ArtistAlbumTracks album = (ArtistAlbumTracks) item;
        // FragNewReleaseDetail takes only a QobuzNewReleasesItem, so the album's fields are copied
        // into a new one; that page loads by id and uses title as the play name.
        QobuzNewReleasesItem release = new QobuzNewReleasesItem();
        release.id = album.id;
        release.title = album.title;
        release.artist_id = album.artist_id;
        release.artist_name = album.artist_name;
        release.image_large = album.image_large;
        FragNewReleaseDetail fragment = new FragNewReleaseDetail();
        fragment.setReleaseItem(release);
        openFragment(getActivity(), R.id.vfrag, fragment, true);
    }
}
