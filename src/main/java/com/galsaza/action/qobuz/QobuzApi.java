package com.galsaza.action.qobuz;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.playlist.GenresItem;
import com.galsaza.model.qobuz.playlist.PlaylistDetailItem;
import com.galsaza.model.qobuz.search.SearchArticlesItem;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static parsers that copy Qobuz JSON objects into model items. Each field is copied only when its
 * key is present, so a missing key leaves the model's default value. One try block covers each
 * whole method. A type mismatch on any key therefore stops parsing of every key after it.
 */
public class QobuzApi {

    /**
     * Result contract for list requests. onError carries an int status alongside the throwable.
     */
    public interface QobuzListCallback {
        void onSuccess(List<QobuzBaseItem> list);

        void onError(Throwable error, int status);
    }

    /**
     * Returns null for null input and also when any key has the wrong JSON type. A partly filled
     * genre is never returned.
     */
    private static GenresItem parseGenre(JSONObject object) {
        if (object == null)
            return null;
        GenresItem item = new GenresItem();
        try {
            if (object.has("id")) {
                item.id = object.getString("id");
            }
            if (object.has("percent")) {
                item.percent = object.getString("percent");
            }
            if (object.has("name")) {
                item.name = object.getString("name");
            }
            if (object.has("slug")) {
                item.slug = object.getString("slug");
            }
            if (object.has("color")) {
                item.color = object.getString("color");
            }
            if (object.has("path")) {
                // getJSONArray throws if "path" is present but is not an array, and the whole
                // genre is then dropped.
                JSONArray pathArray = object.getJSONArray("path");
                int count = pathArray.length();
                for (int i = 0; i < count; i++) {
                    // Each path entry must be numeric. A single non-numeric entry throws and
                    // discards the genre, including the fields already read.
                    item.path.add(pathArray.getInt(i));
                }
            }
            return item;
        } catch (JSONException e) {

            e.printStackTrace();
        }
        // Reached only after a JSONException. Callers must handle a null genre.
        return null;
    }

    /**
     * Returns null only for null input. After a JSONException it still returns the item, keeping
     * every field read before the failing key. Fields after that key stay at their defaults, so
     * the order of the blocks below decides what survives a bad response.
     */
    private static QobuzBaseItem parseNewReleaseDetail(JSONObject object) {
        if (object == null)
            return null;
        NewReleaseDetailItem item = new NewReleaseDetailItem();
        try {
            if (object.has("genre")) {
                JSONObject subObj = object.getJSONObject("genre");
                if (subObj.has("id")) {
                    item.mAlbumInfoItem.genre_id = subObj.getString("id");
                }
                if (subObj.has("color")) {
                    item.mAlbumInfoItem.genre_color = subObj.getString("color");
                }
                if (subObj.has("name")) {
                    item.mAlbumInfoItem.genre_name = subObj.getString("name");
                }
                if (subObj.has("slug")) {
                    item.mAlbumInfoItem.genre_slug = subObj.getString("slug");
                }
            }
            // Only the first goodies entry is read. Any further entries are ignored, and an empty
            // array leaves all goodies fields unset.
            if (object.has("goodies")) {
                JSONArray subObj = object.getJSONArray("goodies");
                if (subObj != null) {
                    if (subObj.length() > 0) {
                        JSONObject object2 = subObj.getJSONObject(0);
                        if (object2.has("id")) {
                            item.mAlbumInfoItem.goodies_id = object2.getString("id");
                        }
                        if (object2.has("original_url")) {
                            item.mAlbumInfoItem.goodies_original_url = object2.getString("original_url");
                        }
                        if (object2.has("description")) {
                            item.mAlbumInfoItem.goodies_description = object2.getString("description");
                        }
                        if (object2.has("name")) {
                            item.mAlbumInfoItem.goodies_name = object2.getString("name");
                        }
                        if (object2.has("file_format_id")) {
                            item.mAlbumInfoItem.goodies_file_format_id = object2.getString("file_format_id");
                        }
                        if (object2.has("url")) {
                            item.mAlbumInfoItem.goodies_url = object2.getString("url");
                        }
                    }
                }

            }
            // This is read from the top-level key. The "total" inside "tracks" is stored
            // separately in tracks_total, so the two counts can differ.
            if (object.has("tracks_count")) {
                item.mAlbumInfoItem.tracks_count = object.getInt("tracks_count");
            }
            if (object.has("id")) {
                item.mAlbumInfoItem.id = object.getString("id");
            }
            if (object.has("title")) {
                item.mAlbumInfoItem.title = object.getString("title");
            }
            if (object.has("description")) {
                item.mAlbumInfoItem.description = object.getString("description");
            }
            if (object.has("created_at")) {
                item.mAlbumInfoItem.created_at = object.getString("created_at");
            }
            if (object.has("artist")) {
                JSONObject subObj = object.getJSONObject("artist");
                if (subObj.has("id")) {
                    item.mAlbumInfoItem.artist_id = subObj.getString("id");
                }
                if (subObj.has("albums_count")) {
                    item.mAlbumInfoItem.artist_albums_count = subObj.getString("albums_count");
                }
                if (subObj.has("name")) {
                    item.mAlbumInfoItem.artist_name = subObj.getString("name");
                }
                if (subObj.has("slug")) {
                    item.mAlbumInfoItem.artist_slug = subObj.getString("slug");
                }
            }
            if (object.has("image")) {
                JSONObject subObj = object.getJSONObject("image");
                if (subObj.has("thumbnail")) {
                    item.mAlbumInfoItem.image_thumbnail = subObj.getString("thumbnail");
                }
                if (subObj.has("small")) {
                    item.mAlbumInfoItem.image_small = subObj.getString("small");
                }
                if (subObj.has("large")) {
                    item.mAlbumInfoItem.image_large = subObj.getString("large");
                }
            }
            if (object.has("media_count")) {
                item.mAlbumInfoItem.media_count = object.getInt("media_count");
            }
            if (object.has("copyright")) {
                item.mAlbumInfoItem.copyright = object.getString("copyright");
            }
            if (object.has("product_url")) {
                item.mAlbumInfoItem.product_url = object.getString("product_url");
            }
            if (object.has("url")) {
                item.mAlbumInfoItem.url = object.getString("url");
            }
            if (object.has("duration")) {
                // the numeric duration field is the one declared in AlbumInfo
                ((AlbumInfo) item.mAlbumInfoItem).duration = object.getLong("duration");
            }
            // The JSON key is "released_at" but the model field is release_at.
            if (object.has("released_at")) {
                item.mAlbumInfoItem.release_at = object.getString("released_at");
            }
            if (object.has("slug")) {
                item.mAlbumInfoItem.slug = object.getString("slug");
            }
            if (object.has("relative_url")) {
                item.mAlbumInfoItem.relative_url = object.getString("relative_url");
            }
            if (object.has("qobuz_id")) {
                item.mAlbumInfoItem.qobuz_id = object.getString("qobuz_id");
            }
            if (object.has("product_sales_factors_yearly")) {
                item.mAlbumInfoItem.product_sales_factors_yearly = object.getString("product_sales_factors_yearly");
            }
            if (object.has("purchasable")) {
                item.mAlbumInfoItem.purchasable = object.getBoolean("purchasable");
            }
            if (object.has("streamable")) {
                item.mAlbumInfoItem.streamable = object.getBoolean("streamable");
            }
            if (object.has("previewable")) {
                item.mAlbumInfoItem.previewable = object.getBoolean("previewable");
            }
            if (object.has("sampleable")) {
                item.mAlbumInfoItem.sampleable = object.getBoolean("sampleable");
            }
            if (object.has("downloadable")) {
                item.mAlbumInfoItem.downloadable = object.getBoolean("downloadable");
            }
            if (object.has("displayable")) {
                item.mAlbumInfoItem.displayable = object.getBoolean("displayable");
            }
            if (object.has("streamable_at")) {
                item.mAlbumInfoItem.streamable_at = object.getString("streamable_at");
            }
            if (object.has("maximum_sampling_rate")) {
                item.mAlbumInfoItem.maximum_sampling_rate = object.getString("maximum_sampling_rate");
            }
            if (object.has("maximum_bit_depth")) {
                item.mAlbumInfoItem.maximum_bit_depth = object.getString("maximum_bit_depth");
            }
            if (object.has("hires")) {
                item.mAlbumInfoItem.hires = object.getBoolean("hires");
            }

            // Tracks are parsed last. A failure in the earlier album fields skips the track list
            // entirely, while a failure here keeps all album fields.
            if (object.has("tracks")) {
                JSONObject subObj = object.getJSONObject("tracks");
                if (subObj != null) {
                    if (subObj.has("offset")) {
                        // Paging values are kept as strings, exactly as they are read from the
                        // "tracks" object.
                        item.mAlbumInfoItem.tracks_offset = subObj.getString("offset");
                    }
                    if (subObj.has("limit")) {
                        item.mAlbumInfoItem.tracks_limit = subObj.getString("limit");
                    }
                    if (subObj.has("total")) {
                        item.mAlbumInfoItem.tracks_total = subObj.getString("total");
                    }
                    // parseTracks receives the whole "tracks" object, not just its items array.
                    // Its result replaces mTracksList rather than adding to it.
                    List<QobuzBaseItem> list = parseTracks(subObj);
                    item.mTracksList = list;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This may be a partly filled item. Callers cannot tell it apart from a complete one.
        return item;
    }

    /**
     * Unlike the other parsers, this one never returns null. Null input gives an empty item with
     * defaults.
     */
    private static QobuzBaseItem parseNewReleases(JSONObject object) {
        // The item is created before the null check, so even a null input yields a usable object.
        QobuzNewReleasesItem item = new QobuzNewReleasesItem();
        if (object == null)
            return item;
        try {
            if (object.has("image")) {
                JSONObject subObj = object.getJSONObject("image");
                if (subObj.has("thumbnail")) {
                    item.image_thumbnail = subObj.getString("thumbnail");
                }
                if (subObj.has("small")) {
                    item.image_small = subObj.getString("small");
                }
                if (subObj.has("large")) {
                    item.image_large = subObj.getString("large");
                }
            }
            if (object.has("media_count")) {
                item.media_count = object.getInt("media_count");
            }
            if (object.has("artist")) {
                JSONObject subObj = object.getJSONObject("artist");
                if (subObj.has("name")) {
                    item.artist_name = subObj.getString("name");
                }
                if (subObj.has("id")) {
                    item.artist_id = subObj.getString("id");
                }
                if (subObj.has("albums_count")) {
                    // Counts and ids are read as ints here, while the album detail parser reads
                    // the same artist keys as strings.
                    item.artist_albums_count = subObj.getInt("albums_count");
                }
                if (subObj.has("slug")) {
                    item.artist_slug = subObj.getString("slug");
                }
            }
            if (object.has("label")) {
                JSONObject subObj = object.getJSONObject("label");
                if (subObj.has("name")) {
                    item.label_name = subObj.getString("name");
                }
                if (subObj.has("id")) {
                    // Label id, albums_count and supplier_id must be numeric. A non-numeric value
                    // throws and skips every later key, including genre, flags and articles.
                    item.label_id = subObj.getInt("id");
                }
                if (subObj.has("albums_count")) {
                    item.label_albums_count = subObj.getInt("albums_count");
                }
                if (subObj.has("supplier_id")) {
                    item.label_supplier_id = subObj.getInt("supplier_id");
                }
                if (subObj.has("slug")) {
                    item.label_slug = subObj.getString("slug");
                }
            }
            if (object.has("released_at")) {
                item.released_at = object.getString("released_at");
            }
            if (object.has("title")) {
                item.title = object.getString("title");
            }
            if (object.has("qobuz_id")) {
                // qobuz_id is read as a long here but as a string in parseNewReleaseDetail.
                item.qobuz_id = object.getLong("qobuz_id");
            }
            if (object.has("duration")) {
                // Duration is a long here, while parsePlaylistDetail stores track and album
                // durations as strings.
                item.duration = object.getLong("duration");
            }
            if (object.has("tracks_count")) {
                item.tracks_count = object.getInt("tracks_count");
            }
            if (object.has("popularity")) {
                item.popularity = object.getString("popularity");
            }
            if (object.has("genre")) {
                JSONObject subObj = object.getJSONObject("genre");
                if (subObj.has("name")) {
                    item.genre_name = subObj.getString("name");
                }
                if (subObj.has("id")) {
                    // The genre id is read as an int here, but parseGenre and
                    // parseNewReleaseDetail read "id" as a string.
                    item.genre_id = subObj.getInt("id");
                }
                if (subObj.has("path")) {
                    // A non-numeric path entry throws and stops parsing of all keys after "genre".
                    JSONArray pathArray = subObj.getJSONArray("path");
                    if (pathArray != null) {
                        int count = pathArray.length();
                        for (int i = 0; i < count; i++) {
                            int path = pathArray.getInt(i);
                            // Entries are appended to genre_path, so the list keeps the order of
                            // the JSON array.
                            item.genre_path.add(path);
                        }
                    }
                }
                if (subObj.has("color")) {
                    item.genre_color = subObj.getString("color");
                }
                if (subObj.has("slug")) {
                    item.genre_slug = subObj.getString("slug");
                }
            }
            if (object.has("id")) {
                item.id = object.getString("id");
            }
            if (object.has("streamable_at")) {
                item.streamable_at = object.getString("streamable_at");
            }
            if (object.has("purchasable")) {
                item.purchasable = object.getBoolean("purchasable");
            }
            if (object.has("previewable")) {
                item.previewable = object.getBoolean("previewable");
            }
            if (object.has("streamable")) {
                item.streamable = object.getBoolean("streamable");
            }
            if (object.has("sampleable")) {
                item.sampleable = object.getBoolean("sampleable");
            }
            if (object.has("downloadable")) {
                item.downloadable = object.getBoolean("downloadable");
            }
            if (object.has("displayable")) {
                item.displayable = object.getBoolean("displayable");
            }
            if (object.has("maximum_sampling_rate")) {
                item.maximum_sampling_rate = object.getString("maximum_sampling_rate");
            }
            if (object.has("maximum_bit_depth")) {
                item.maximum_bit_depth = object.getString("maximum_bit_depth");
            }
            if (object.has("articles")) {
                // Articles come near the end. An error in any earlier key leaves mArticlesList
                // empty.
                JSONArray arrayItems = object.getJSONArray("articles");
                if (arrayItems != null) {
                    int count = arrayItems.length();
                    for (int i = 0; i < count; i++) {
                        // getJSONObject throws on an entry that is not an object. That ends the
                        // loop and skips "hires", and articles added before it are kept.
                        JSONObject object2 = arrayItems.getJSONObject(i);
                        // Entries that parseSearchArticle returns as null are skipped, so the list
                        // can be shorter than the JSON array.
                        SearchArticlesItem item1 = parseSearchArticle(object2);
                        if (item1 != null)
                            item.mArticlesList.add(item1);
                    }
                }
            }
            // Read after the articles, so a bad article entry leaves hires at its default.
            if (object.has("hires")) {
                item.hires = object.getBoolean("hires");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returned even after a JSONException, with whatever fields were set before it.
        return item;
    }

    /**
     * Parses one track entry of a playlist. Returns null for null input and a partly filled item
     * after a JSONException.
     */
    private static QobuzBaseItem parsePlaylistDetail(JSONObject object) {
        if (object == null) {
            return null;
        }
        PlaylistDetailItem item = new PlaylistDetailItem();
        try {
            if (object.has("id")) {
                item.id = object.getString("id");
            }
            if (object.has("composer")) {
                JSONObject subObj = object.getJSONObject("composer");
                if (subObj.has("id")) {
                    item.composer_id = subObj.getString("id");
                }
                if (subObj.has("name")) {
                    item.composer_name = subObj.getString("name");
                }
            }
            if (object.has("title")) {
                item.title = object.getString("title");
            }
            if (object.has("duration")) {
                // Duration is kept as a string, with no numeric conversion.
                item.duration = object.getString("duration");
            }
            // "performers" is a flat string, while "performer" below is an object holding id and
            // name. Both are stored.
            if (object.has("performers")) {
                item.performers = object.getString("performers");
            }
            // The album object repeats keys such as id, title, duration, hires and the
            // availability flags. They go to album_ fields and never overwrite the track-level
            // values read later.
            if (object.has("album")) {
                JSONObject subObj = object.getJSONObject("album");
                if (subObj.has("id")) {
                    item.album_id = subObj.getString("id");
                }
                // A "genre" that is not an object throws and skips the rest of the album, plus all
                // track-level keys after it.
                if (subObj.has("genre")) {
                    JSONObject subObj2 = subObj.getJSONObject("genre");
                    if (subObj2.has("id")) {
                        item.album_genre_id = subObj2.getString("id");
                    }
                    if (subObj2.has("slug")) {
                        item.album_genre_slug = subObj2.getString("slug");
                    }
                    if (subObj2.has("color")) {
                        item.album_genre_color = subObj2.getString("color");
                    }
                    if (subObj2.has("name")) {
                        item.album_genre_name = subObj2.getString("name");
                    }
                }
                if (subObj.has("tracks_count")) {
                    // Album counts, ids and durations are all stored as strings in this item.
                    item.album_tracks_count = subObj.getString("tracks_count");
                }
                if (subObj.has("title")) {
                    item.album_title = subObj.getString("title");
                }
                if (subObj.has("duration")) {
                    item.album_duration = subObj.getString("duration");
                }
                if (subObj.has("released_at")) {
                    item.album_released_at = subObj.getString("released_at");
                }
                if (subObj.has("image")) {
                    JSONObject subObj2 = subObj.getJSONObject("image");
                    if (subObj2.has("small")) {
                        item.album_image_small = subObj2.getString("small");
                    }
                    if (subObj2.has("large")) {
                        item.album_image_large = subObj2.getString("large");
                    }
                    if (subObj2.has("thumbnail")) {
                        item.album_image_thumbnail = subObj2.getString("thumbnail");
                    }
                }
                if (subObj.has("artist")) {
                    JSONObject subObj2 = subObj.getJSONObject("artist");
                    if (subObj2.has("id")) {
                        item.album_artist_id = subObj2.getString("id");
                    }
                    if (subObj2.has("albums_count")) {
                        item.album_artist_albums_count = subObj2.getString("albums_count");
                    }
                    if (subObj2.has("name")) {
                        item.album_artist_name = subObj2.getString("name");
                    }
                }
                if (subObj.has("label")) {
                    JSONObject subObj2 = subObj.getJSONObject("label");
                    if (subObj2.has("id")) {
                        item.album_label_id = subObj2.getString("id");
                    }
                    if (subObj2.has("supplier_id")) {
                        item.album_label_supplier_id = subObj2.getString("supplier_id");
                    }
                    if (subObj2.has("albums_count")) {
                        item.album_label_albums_count = subObj2.getString("albums_count");
                    }
                    if (subObj2.has("name")) {
                        item.album_label_name = subObj2.getString("name");
                    }
                }
                if (subObj.has("qobuz_id")) {
                    item.album_qobuz_id = subObj.getString("qobuz_id");
                }
                if (subObj.has("popularity")) {
                    item.album_popularity = subObj.getString("popularity");
                }
                if (subObj.has("purchasable")) {
                    item.album_purchasable = subObj.getBoolean("purchasable");
                }
                if (subObj.has("streamable")) {
                    item.album_streamable = subObj.getBoolean("streamable");
                }
                if (subObj.has("previewable")) {
                    item.album_previewable = subObj.getBoolean("previewable");
                }
                if (subObj.has("sampleable")) {
                    item.album_sampleable = subObj.getBoolean("sampleable");
                }
                if (subObj.has("downloadable")) {
                    item.album_downloadable = subObj.getBoolean("downloadable");
                }
                if (subObj.has("displayable")) {
                    item.album_displayable = subObj.getBoolean("displayable");
                }
                // purchasable_at is read at both album and track level here, but no other parser
                // reads it.
                if (subObj.has("purchasable_at")) {
                    item.album_purchasable_at = subObj.getString("purchasable_at");
                }
                if (subObj.has("streamable_at")) {
                    item.album_streamable_at = subObj.getString("streamable_at");
                }
                if (subObj.has("maximum_sampling_rate")) {
                    item.album_maximum_sampling_rate = subObj.getString("maximum_sampling_rate");
                }
                if (subObj.has("maximum_bit_depth")) {
                    item.album_maximum_bit_depth = subObj.getString("maximum_bit_depth");
                }
                if (subObj.has("hires")) {
                    item.album_hires = subObj.getBoolean("hires");
                }
            }
            if (object.has("performer")) {
                JSONObject subObj = object.getJSONObject("performer");
                if (subObj.has("id")) {
                    item.performer_id = subObj.getString("id");
                }
                if (subObj.has("name")) {
                    item.performer_name = subObj.getString("name");
                }
            }
            if (object.has("copyright")) {
                item.media_copyright = object.getString("copyright");
            }
            if (object.has("media_number")) {
                item.media_number = object.getString("media_number");
            }
            if (object.has("track_number")) {
                item.track_number = object.getString("track_number");
            }
            if (object.has("version")) {
                item.version = object.getString("version");
            }
            // These flags are the track's own. They are read from the top-level object and are
            // separate from the album_ flags above.
            if (object.has("purchasable")) {
                item.purchasable = object.getBoolean("purchasable");
            }
            if (object.has("streamable")) {
                item.streamable = object.getBoolean("streamable");
            }
            if (object.has("previewable")) {
                item.previewable = object.getBoolean("previewable");
            }
            if (object.has("sampleable")) {
                item.sampleable = object.getBoolean("sampleable");
            }
            if (object.has("downloadable")) {
                item.downloadable = object.getBoolean("downloadable");
            }
            if (object.has("displayable")) {
                item.displayable = object.getBoolean("displayable");
            }
            if (object.has("purchasable_at")) {
                item.purchasable_at = object.getString("purchasable_at");
            }
            if (object.has("streamable_at")) {
                item.streamable_at = object.getString("streamable_at");
            }
            if (object.has("maximum_sampling_rate")) {
                item.maximum_sampling_rate = object.getString("maximum_sampling_rate");
            }
            if (object.has("maximum_bit_depth")) {
                item.maximum_bit_depth = object.getString("maximum_bit_depth");
            }
            if (object.has("hires")) {
                item.hires = object.getBoolean("hires");
            }
            if (object.has("position")) {
                item.position = object.getString("position");
            }
            if (object.has("created_at")) {
                item.created_at = object.getString("created_at");
            }
            // Read last, so any earlier type error leaves playlist_track_id unset.
            if (object.has("playlist_track_id")) {
                item.playlist_track_id = object.getString("playlist_track_id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The item may be incomplete if a key had an unexpected type. Only a null input produces
        // null.
        return item;
    }
}
