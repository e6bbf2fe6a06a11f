/*
 * Holds one track of a search result, with its album spread into album_-prefixed fields, and
 * converts it in two ways. coverReleaseItem builds the QobuzNewReleasesItem of the track's album
 * for the album page. convertAlbums overrides the base item's conversion to build the AlbumInfo
 * shown in the song options. Track flags such as streamable and album flags such as
 * album_streamable are separate fields and can differ.
 */
package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchTracksItem extends QobuzBaseItem {
    public String composer_id;
    public String composer_name;
    public String title;
    public String performers;
    public long duration;
    public String album_tracks_count;
    public List<Integer> album_genre_path = new ArrayList<Integer>();
    public String album_genre_id;
    public String album_genre_slug;
    public String album_genre_color;
    public String album_genre_name;
    public String album_image_small;
    public String album_image_large;
    public String album_image_thumbnail;
    public String album_media_count;
    public String album_label_id;
    public String album_label_slug;
    public String album_label_supplier_id;
    public String album_label_albums_count;
    public String album_label_name;
    /**
     * Named AlbumId, unlike the other album_ fields; both conversions take it as the album's id.
     */
    public String AlbumId;
    public String album_released_at;
    public String album_title;
    public String album_duration;
    public String album_artist_id;
    public String album_artist_slug;
    public String album_artist_albums_count;
    public String album_artist_name;
    public String album_qobuz_id;
    public boolean album_purchasable;
    public boolean album_streamable;
    public boolean album_previewable;
    public boolean album_sampleable;
    public boolean album_downloadable;
    public boolean album_displayable;
    public String album_purchasable_at;
    public String album_popularity;
    public String album_streamable_at;
    public String album_maximum_sampling_rate;
    public String album_maximum_bit_depth;
    public String performer_id;
    public String performer_name;
    public String media_number;
    public String copyright;
    public String track_number;
    public String version;
    public boolean purchasable;
    public boolean streamable;
    public boolean previewable;
    public boolean sampleable;
    public boolean downloadable;
    public boolean displayable;
    public String purchasable_at;
    public String streamable_at;
    public String maximum_sampling_rate;
    public String maximum_bit_depth;
    public boolean hires;

    /** The track's album as the album page takes it. */
    public QobuzNewReleasesItem coverReleaseItem(SearchTracksItem item) {
        QobuzNewReleasesItem release = new QobuzNewReleasesItem();
        // The release id is the album's id, never a track id; release.duration is left unset,
        // since the track's long duration is not the album's.
        release.id = item.AlbumId;
        release.title = item.album_title;
        release.artist_id = item.album_artist_id;
        release.artist_name = item.album_artist_name;
        release.image_small = item.album_image_small;
        release.image_large = item.album_image_large;
        release.image_thumbnail = item.album_image_thumbnail;
        release.released_at = item.album_released_at;
        release.genre_name = item.album_genre_name;
        return release;
    }

    /** The track as the song options show it: title, artist, album and cover. */
    @Override
    public AlbumInfo convertAlbums(QobuzBaseItem item) {
        // Any other QobuzBaseItem, or null (instanceof is false for null), yields null, so callers
        // must check the result; like coverReleaseItem, it reads the argument, not this.
        if (!(item instanceof SearchTracksItem)) {
            return null;
        }
        SearchTracksItem track = (SearchTracksItem) item;
        AlbumInfo info = new AlbumInfo();
        // id is not declared in this class, so it is the one inherited from QobuzBaseItem.
        info.id = track.id;
        info.title = track.title;
        // Only a null performer_name falls back: with performer_name null and album_artist_name
        // "A", artist is "A", but with performer_name "" artist stays "".
        info.artist = track.performer_name != null ? track.performer_name : track.album_artist_name;
        info.album = track.album_title;
        info.AlbumId = track.AlbumId;
        // ArtistId is always the album artist's id, even when artist shows the performer, so the
        // two can name different people.
        info.ArtistId = track.album_artist_id;
        info.albumArtURI = track.album_image_large;
        info.duration = track.duration;
        // sourceType is fixed to "Qobuz" for every converted track.
        info.sourceType = "Qobuz";
        return info;
    }
}
