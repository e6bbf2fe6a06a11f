package com.galsaza.action.qobuz;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzDownloadChartsItem;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.model.qobuz.artist.ArtistAlbumTracks;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks;
import com.galsaza.model.qobuz.search.SearchAlbumsItem;
import com.galsaza.model.qobuz.search.SearchArticlesItem;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static parsers that turn service JSON into QobuzBaseItem lists and items. They do not share a
 * failure rule: some return null, some an empty list or object, and some a partial result, so each
 * caller must handle the case its parser produces.
 */
public class QobuzApi {
    /**
     * Receives a parsed list, or a throwable together with an int status code.
     */
    public interface QobuzListCallback {
        void onSuccess(List<QobuzBaseItem> objs);
        void onError(Throwable error, int statuCode);
    }

    /**
     * Receives the parsed user info, or the throwable that stopped it.
     */
    public interface QobuzUserCallback {
        void onUserInfo(QobuzGetUserInfoItem obj);
        void onError(Throwable error);
    }

    /**
     * Returns null for a null response or when the "artists" key or its "items" key is missing. A
     * JSONException partway through is swallowed, and the artists parsed before it are still
     * returned. Entries for which parseSimilarArtistItem returns null are left out.
     */
    private static List<QobuzBaseItem> parseArtists(JSONObject response) {
        if (response == null) {
            return null;
        }

        List<QobuzBaseItem> mSections = new ArrayList<QobuzBaseItem>();

        try {
            if (!response.has("artists")) {
                return null;
            }
            // getJSONObject throws if "artists" is not an object. The catch below then returns the
            // list, which is still empty at that point.
            JSONObject artists = response.getJSONObject("artists");
            if (!artists.has("items")) {
                return null;
            }
            JSONArray objs = artists.getJSONArray("items");
            if (objs == null) {
                return null;
            }

            int count = objs.length();
            for (int i = 0; i < count; i++) {
                JSONObject obj = objs.getJSONObject(i);
                QobuzBaseItem item = parseSimilarArtistItem(obj);
                if (item != null) {
                    mSections.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mSections;
    }

    /**
     * Reads "items" at the top level of the response, not under a wrapper key as parseArtists and
     * parseAlbums do. A missing "items" gives an empty list, not null. Any JSONException discards
     * every track and returns null. For example, if there are 3 entries and the second has
     * "composer" as a plain string, the result is null, not a list of one.
     */
    private static List<QobuzBaseItem> parseTracks(JSONObject response) {
        if (response == null) {
            return null;
        }

        List<QobuzBaseItem> mSections = new ArrayList<QobuzBaseItem>();

        try {
            if (response.has("items")) {
                JSONArray objs = response.getJSONArray("items");
                if (objs == null) {
                    return null;
                }

                int count = objs.length();
                for (int i = 0; i < count; i++) {
                    JSONObject obj = objs.getJSONObject(i);
                    // Every object entry becomes a track, even one with none of the keys below. A
                    // field whose key is absent keeps the default from NewReleaseDetailTracks.
                    if(obj != null){
                        NewReleaseDetailTracks track = new NewReleaseDetailTracks();
                        if (obj.has("id")) {
                            track.id = obj.getString("id");
                        }

                        if (obj.has("composer")) {
                            // "composer" and "performer" must be JSON objects. Any other value
                            // type throws and aborts the whole list.
                            JSONObject composer = obj.getJSONObject("composer");
                            if (composer.has("id")) {
                                track.composer_id = composer.getString("id");
                            }
                            if (composer.has("name")) {
                                track.composer_name = composer.getString("name");
                            }
                        }

                        if (obj.has("performers")) {
                            track.performers = obj.getString("performers");
                        }
                        if (obj.has("duration")) {
                            track.duration = obj.getString("duration");
                        }
                        if (obj.has("title")) {
                            track.title = obj.getString("title");
                        }
                        if (obj.has("performer")) {
                            JSONObject performer = obj.getJSONObject("performer");
                            if (performer.has("id")) {
                                track.performer_id = performer.getString("id");
                            }
                            if (performer.has("name")) {
                                track.performer_name = performer.getString("name");
                            }
                        }

                        if (obj.has("copyright")) {
                            track.copyright = obj.getString("copyright");
                        }
                        if (obj.has("media_number")) {
                            track.media_number = obj.getString("media_number");
                        }
                        if (obj.has("track_number")) {
                            track.track_number = obj.getString("track_number");
                        }
                        if (obj.has("version")) {
                            track.version = obj.getString("version");
                        }
                        if (obj.has("purchasable")) {
                            // The flags are read with getBoolean. A value that cannot be read as a
                            // boolean throws, with the same all-or-nothing result.
                            track.purchasable = obj.getBoolean("purchasable");
                        }
                        if (obj.has("streamable")) {
                            track.streamable = obj.getBoolean("streamable");
                        }
                        if (obj.has("previewable")) {
                            track.previewable = obj.getBoolean("previewable");
                        }
                        if (obj.has("sampleable")) {
                            track.sampleable = obj.getBoolean("sampleable");
                        }
                        if (obj.has("downloadable")) {
                            track.downloadable = obj.getBoolean("downloadable");
                        }
                        if (obj.has("displayable")) {
                            track.displayable = obj.getBoolean("displayable");
                        }
                        if (obj.has("streamable_at")) {
                            track.streamable_at = obj.getString("streamable_at");
                        }
                        if (obj.has("maximum_sampling_rate")) {
                            track.maximum_sampling_rate = obj.getString("maximum_sampling_rate");
                        }
                        if (obj.has("maximum_bit_depth")) {
                            track.maximum_bit_depth = obj.getString("maximum_bit_depth");
                        }
                        if (obj.has("hires")) {
                            track.hires = obj.getBoolean("hires");
                        }
                        mSections.add(track);
                    }
                }
            }
            return mSections;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Never returns null. A null response or a missing "albums"/"items" gives an empty list. On a
     * JSONException, the albums added before the failing entry are kept.
     */
    private static List<QobuzBaseItem> parseAlbums(JSONObject response) {
        List<QobuzBaseItem> mDatas = new ArrayList<QobuzBaseItem>();

        if (response == null) {
            return mDatas;
        }

        try {
            JSONObject albums = null;
            if (response.has("albums")) {
                albums = response.getJSONObject("albums");
            }

            JSONArray items = null;
            if (albums != null && albums.has("items")) {
                items = albums.getJSONArray("items");
            }

            if (items == null) {
                return mDatas;
            }

            int count = items.length();
            for (int i = 0; i < count; i++) {
                JSONObject item = items.getJSONObject(i);

                // Entries that parseAlbumItem turns into null are skipped, so the list can be
                // shorter than the JSON array.
                QobuzBaseItem baseItem = parseAlbumItem(item);
                if (baseItem != null) {
                    mDatas.add(baseItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mDatas;
    }

    // parse album item
    private static SearchAlbumsItem parseSearchAlbum(JSONObject obj) {
        if (obj == null) {
            return null;
        }

        // Any JSONException drops the whole album and returns null, so a half-filled item is never
        // returned.
        SearchAlbumsItem albumsItem = new SearchAlbumsItem();
        try {
            if (obj.has("id")) {
                albumsItem.id = obj.getString("id");
            }
            if (obj.has("genre")) {
                JSONObject gener = obj.getJSONObject("genre");
                if (gener != null) {
                    if (gener.has("path")) {
                        JSONArray paths = gener.getJSONArray("path");
                        if (paths != null) {
                            int pathCount = paths.length();
                            for (int j = 0; j < pathCount; j++) {
                                // Each path element is read with getInt. A non-numeric element
                                // throws and drops the album. Values are appended to genre_path in
                                // array order.
                                int path = paths.getInt(j);
                                albumsItem.genre_path.add(path);
                            }
                        }
                    }
                    if (gener.has("id")) {
                        albumsItem.genre_id = gener.getString("id");
                    }
                    if (gener.has("name")) {
                        albumsItem.genre_name = gener.getString("name");
                    }
                    if (gener.has("color")) {
                        albumsItem.genre_color = gener.getString("color");
                    }
                    if (gener.has("slug")) {
                        albumsItem.genre_slug = gener.getString("slug");
                    }
                }
            }
            if (obj.has("title")) {
                albumsItem.title = obj.getString("title");
            }
            if (obj.has("tracks_count")) {
                albumsItem.tracks_count = obj.getString("tracks_count");
            }
            if (obj.has("released_at")) {
                albumsItem.released_at = obj.getString("released_at");
            }
            if (obj.has("duration")) {
                // Duration is read as a long here, while parseArtistAlbum keeps it as a string. A
                // value that cannot be read as a number throws here.
                albumsItem.duration = obj.getLong("duration");
            }
            if (obj.has("media_count")) {
                albumsItem.media_count = obj.getString("media_count");
            }
            if (obj.has("image")) {
                JSONObject image = obj.getJSONObject("image");
                if (image != null) {
                    if (image.has("small")) {
                        albumsItem.image_small = image.getString("small");
                    }
                    if (image.has("large")) {
                        albumsItem.image_large = image.getString("large");
                    }
                    if (image.has("thumbnail")) {
                        albumsItem.image_thumbnail = image.getString("thumbnail");
                    }
                }
            }
            if (obj.has("label")) {
                JSONObject label = obj.getJSONObject("label");
                if (label != null) {
                    if (label.has("id")) {
                        albumsItem.label_id = label.getString("id");
                    }
                    if (label.has("slug")) {
                        albumsItem.label_slug = label.getString("slug");
                    }
                    if (label.has("supplier_id")) {
                        albumsItem.label_supplier_id = label.getString("supplier_id");
                    }
                    if (label.has("albums_count")) {
                        albumsItem.label_albums_count = label.getString("albums_count");
                    }
                    if (label.has("name")) {
                        albumsItem.label_name = label.getString("name");
                    }
                }
            }
            if (obj.has("artist")) {
                JSONObject artist = obj.getJSONObject("artist");
                if (artist != null) {
                    if (artist.has("id")) {
                        albumsItem.artist_id = artist.getString("id");
                    }
                    if (artist.has("slug")) {
                        albumsItem.artist_slug = artist.getString("slug");
                    }
                    if (artist.has("albums_count")) {
                        albumsItem.artist_albums_count = artist.getString("albums_count");
                    }
                    if (artist.has("name")) {
                        albumsItem.artist_name = artist.getString("name");
                    }
                }
            }
            if (obj.has("qobuz_id")) {
                albumsItem.qobuz_id = obj.getString("qobuz_id");
            }
            if (obj.has("purchasable")) {
                albumsItem.purchasable = obj.getBoolean("purchasable");
            }
            if (obj.has("previewable")) {
                albumsItem.previewable = obj.getBoolean("previewable");
            }
            if (obj.has("sampleable")) {
                albumsItem.sampleable = obj.getBoolean("sampleable");
            }
            if (obj.has("downloadable")) {
                albumsItem.downloadable = obj.getBoolean("downloadable");
            }
            if (obj.has("displayable")) {
                albumsItem.displayable = obj.getBoolean("displayable");
            }
            if (obj.has("streamable")) {
                albumsItem.streamable = obj.getBoolean("streamable");
            }
            if (obj.has("popularity")) {
                albumsItem.popularity = obj.getString("popularity");
            }
            if (obj.has("purchasable_at")) {
                albumsItem.purchasable_at = obj.getString("purchasable_at");
            }
            if (obj.has("streamable_at")) {
                albumsItem.streamable_at = obj.getString("streamable_at");
            }
            if (obj.has("maximum_sampling_rate")) {
                albumsItem.maximum_sampling_rate = obj.getString("maximum_sampling_rate");
            }
            if (obj.has("maximum_bit_depth")) {
                albumsItem.maximum_bit_depth = obj.getString("maximum_bit_depth");
            }
            if (obj.has("hires")) {
                albumsItem.hires = obj.getBoolean("hires");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return albumsItem;
    }

    // parse article item
    private static SearchArticlesItem parseSearchArticle(JSONObject obj) {
        if (obj == null) {
            return null;
        }

        // Same rule as the album parser: any JSONException returns null instead of a partly filled
        // article.
        SearchArticlesItem articleItem = new SearchArticlesItem();
        try {
            if (obj.has("id")) {
                articleItem.id = obj.getString("id");
            }
            if (obj.has("label")) {
                articleItem.label = obj.getString("label");
            }
            if (obj.has("price")) {
                articleItem.price = obj.getString("price");
            }
            if (obj.has("type")) {
                articleItem.type = obj.getString("type");
            }
            if (obj.has("url")) {
                articleItem.url = obj.getString("url");
            }
            if (obj.has("description")) {
                articleItem.description = obj.getString("description");
            }
            if (obj.has("currency")) {
                articleItem.currency = obj.getString("currency");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return articleItem;
    }

    /**
     * A null input gives an empty ArtistAlbumTracks, not null. A JSONException gives null. Callers
     * therefore see three outcomes: empty, filled, or null.
     */
    private static QobuzBaseItem parseArtistAlbum(JSONObject item) {
        ArtistAlbumTracks albumItem = new ArtistAlbumTracks();

        if (item == null) {
            return albumItem;
        }

        try {
            if (item.has("image")) {
                // "image", "artist", "label" and "genre" must be JSON objects when present. Any
                // other type throws and the item becomes null.
                JSONObject images = item.getJSONObject("image");
                if (images.has("thumbnail")) {
                    albumItem.image_thumbnail = images.getString("thumbnail");
                }

                if (images.has("small")) {
                    albumItem.image_small = images.getString("small");
                }

                if (images.has("large")) {
                    albumItem.image_large = images.getString("large");
                }
            }

            if (item.has("tracks_count")) {
                albumItem.tracks_count = item.getString("tracks_count");
            }

            if (item.has("artist")) {
                JSONObject artist = item.getJSONObject("artist");
                if (artist.has("name")) {
                    albumItem.artist_name = artist.getString("name");
                }

                if (artist.has("id")) {
                    albumItem.artist_id = artist.getString("id");
                }

                if (artist.has("albums_count")) {
                    albumItem.artist_albums_count = artist.getString("albums_count");
                }

                if (artist.has("slug")) {
                    albumItem.artist_slug = artist.getString("slug");
                }
            }


            if (item.has("media_count")) {
                albumItem.media_count = item.getString("media_count");
            }

            if (item.has("released_at")) {
                albumItem.released_at = item.getString("released_at");
            }

            if (item.has("label")) {
                JSONObject label = item.getJSONObject("label");
                if (label.has("name")) {
                    albumItem.label_name = label.getString("name");
                }
                if (label.has("id")) {
                    albumItem.label_id = label.getString("id");
                }
                if (label.has("albums_count")) {
                    albumItem.label_albums_count = label.getString("albums_count");
                }
                if (label.has("supplier_id")) {
                    albumItem.label_supplier_id = label.getString("supplier_id");
                }
                if (label.has("slug")) {
                    albumItem.label_slug = label.getString("slug");
                }
            }

            if (item.has("title")) {
                albumItem.title = item.getString("title");
            }

            if (item.has("duration")) {
                albumItem.duration = item.getString("duration");
            }
            if (item.has("popularity")) {
                albumItem.popularity = item.getString("popularity");
            }
            if (item.has("tracks_count")) {
                albumItem.tracks_count = item.getString("tracks_count");
            }
            if (item.has("genre")) {
                JSONObject genre = item.getJSONObject("genre");
                if (genre.has("name")) {
                    albumItem.genre_name = genre.getString("name");
                }
                if (genre.has("id")) {
                    albumItem.genre_id = genre.getString("id");
                }
                if (genre.has("color")) {
                    albumItem.genre_color = genre.getString("color");
                }
                if (genre.has("slug")) {
                    albumItem.genre_slug = genre.getString("slug");
                }
            }
            if (item.has("id")) {
                albumItem.id = item.getString("id");
            }
            if (item.has("qobuz_id")) {
                albumItem.qobuz_id = item.getString("qobuz_id");
            }

            if (item.has("streamable_at")) {
                albumItem.streamable_at = item.getString("streamable_at");
            }
            if (item.has("purchasable")) {
                albumItem.purchasable = item.getBoolean("purchasable");
            }
            if (item.has("streamable")) {
                albumItem.streamable = item.getBoolean("streamable");
            }
            if (item.has("previewable")) {
                albumItem.previewable = item.getBoolean("previewable");
            }
            if (item.has("sampleable")) {
                albumItem.sampleable = item.getBoolean("sampleable");
            }
            if (item.has("downloadable")) {
                albumItem.downloadable = item.getBoolean("downloadable");
            }
            if (item.has("displayable")) {
                albumItem.displayable = item.getBoolean("displayable");
            }
            if (item.has("purchasable_at")) {
                albumItem.purchasable_at = item.getString("purchasable_at");
            }
            if (item.has("hires")) {
                albumItem.hires = item.getBoolean("hires");
            }
            if (item.has("maximum_sampling_rate")) {
                albumItem.maximum_sampling_rate = item.getString("maximum_sampling_rate");
            }
            if (item.has("maximum_bit_depth")) {
                albumItem.maximum_bit_depth = item.getString("maximum_bit_depth");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return albumItem;
    }

    /**
     * A null input gives an empty item. Unlike the other item parsers, a JSONException is
     * swallowed and the item is still returned. Fields read before the failing key are set and
     * later ones keep their defaults, so moving a read changes which fields survive a failure.
     */
    private static QobuzBaseItem parseDownloadChart(JSONObject item) {
        QobuzDownloadChartsItem chartsItem = new QobuzDownloadChartsItem();

        if (item == null) {
            return chartsItem;
        }

        try {
            if (item.has("tracks_count")) {
                // This item stores counts and several ids as numbers. tracks_count, media_count,
                // genre_id, label_id, supplier_id and the albums counts are ints, and duration and
                // qobuz_id are longs. artist_id stays a string. A non-numeric value in any of them
                // ends the parse at that field.
                chartsItem.tracks_count = item.getInt("tracks_count");
            }
            if (item.has("genre")) {
                JSONObject genre = item.getJSONObject("genre");
                if (genre.has("name")) {
                    chartsItem.genre_name = genre.getString("name");
                }

                if (genre.has("id")) {
                    chartsItem.genre_id = genre.getInt("id");
                }

                if (genre.has("color")) {
                    chartsItem.genre_color = genre.getString("color");
                }

                if (genre.has("slug")) {
                    chartsItem.genre_slug = genre.getString("slug");
                }
            }
            if (item.has("image")) {
                JSONObject image = item.getJSONObject("image");
                if (image.has("thumbnail")) {
                    chartsItem.image_thumbnail = image.getString("thumbnail");
                }

                if (image.has("small")) {
                    chartsItem.image_small = image.getString("small");
                }

                if (image.has("large")) {
                    chartsItem.image_large = image.getString("large");
                }
            }
            if (item.has("media_count")) {
                chartsItem.media_count = item.getInt("media_count");
            }
            if (item.has("label")) {
                JSONObject label = item.getJSONObject("label");
                if (label.has("name")) {
                    chartsItem.label_name = label.getString("name");
                }

                if (label.has("id")) {
                    chartsItem.label_id = label.getInt("id");
                }

                if (label.has("albums_count")) {
                    chartsItem.label_albums_count = label.getInt("albums_count");
                }

                if (label.has("supplier_id")) {
                    chartsItem.label_supplier_id = label.getInt("supplier_id");
                }

                if (label.has("slug")) {
                    chartsItem.label_slug = label.getString("slug");
                }
            }
            if (item.has("id")) {
                chartsItem.id = item.getString("id");
            }
            if (item.has("duration")) {
                chartsItem.duration = item.getLong("duration");
            }
            if (item.has("released_at")) {
                chartsItem.released_at = item.getString("released_at");
            }
            if (item.has("title")) {
                chartsItem.title = item.getString("title");
            }
            if (item.has("qobuz_id")) {
                // qobuz_id is a long here, whereas parseSearchAlbum and parseArtistAlbum keep it
                // as a string.
                chartsItem.qobuz_id = item.getLong("qobuz_id");
            }
            if (item.has("artist")) {
                JSONObject artist = item.getJSONObject("artist");
                if (artist.has("name")) {
                    chartsItem.artist_name = artist.getString("name");
                }

                if (artist.has("id")) {
                    chartsItem.artist_id = artist.getString("id");
                }

                if (artist.has("albums_count")) {
                    chartsItem.artist_albums_count = artist.getInt("albums_count");
                }

                if (artist.has("slug")) {
                    chartsItem.artist_slug = artist.getString("slug");
                }
            }
            if (item.has("popularity")) {
                chartsItem.popularity = item.getString("popularity");
            }
            if (item.has("purchasable")) {
                chartsItem.purchasable = item.getBoolean("purchasable");
            }
            if (item.has("streamable")) {
                chartsItem.streamable = item.getBoolean("streamable");
            }
            if (item.has("previewable")) {
                chartsItem.previewable = item.getBoolean("previewable");
            }
            if (item.has("sampleable")) {
                chartsItem.sampleable = item.getBoolean("sampleable");
            }
            if (item.has("downloadable")) {
                chartsItem.downloadable = item.getBoolean("downloadable");
            }
            if (item.has("displayable")) {
                chartsItem.displayable = item.getBoolean("displayable");
            }
            if (item.has("streamable_at")) {
                chartsItem.streamable_at = item.getString("streamable_at");
            }
            if (item.has("maximum_sampling_rate")) {
                chartsItem.maximum_sampling_rate = item.getString("maximum_sampling_rate");
            }
            if (item.has("maximum_bit_depth")) {
                chartsItem.maximum_bit_depth = item.getString("maximum_bit_depth");
            }
            if (item.has("hires")) {
                chartsItem.hires = item.getBoolean("hires");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return chartsItem;
    }

    /**
     * Returns null for a null response, a missing "items" key, or an "items" value that is not an
     * array. Otherwise it returns whatever parseAlbumArray produces for the array.
     */
    private static List<QobuzBaseItem> parseItems(JSONObject response) {
        if (response == null) {
            return null;
        }

        List<QobuzBaseItem> mSections = null;
        try {
            JSONArray items = null;
            if (response.has("items")) {
                items = response.getJSONArray("items");
            } else {
                // mSections is still null here, so a missing "items" gives null, not an empty
                // list.
                return mSections;
            }
            mSections = parseAlbumArray(items);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mSections;
    }

    /**
     * Same contract as parseItems, with the array handed to parseArtistArray.
     */
    private static List<QobuzBaseItem> parseItemList(JSONObject response) {
        if (response == null){
            return null;
        }

        List<QobuzBaseItem> mSections = null;
        try {
            JSONArray items = null;
            if (response.has("items")) {
                items = response.getJSONArray("items");
            } else {
                return mSections;
            }

            mSections = parseArtistArray(items);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mSections;
    }

    /**
     * Same contract as parseItems, with the array handed to parseTrackArray.
     */
    private static List<QobuzBaseItem> parseItemsArray(JSONObject response) {
        if (response == null){
            return null;
        }

        List<QobuzBaseItem> mSections = null;
        try {
            JSONArray items = null;
            if (response.has("items")) {
                items = response.getJSONArray("items");
            } else {
                return mSections;
            }

            mSections = parseTrackArray(items);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mSections;
    }

}
