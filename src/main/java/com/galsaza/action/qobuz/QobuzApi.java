/*
 * Wraps the Qobuz web API for the app. Most public methods build a request URL from
 * QobuzAppConfig.appId, the call's arguments and the session token, send it with HttpClient3, and
 * hand the parsed reply to a QobuzListCallback. The exceptions are login, logout and
 * fetchUserInfo, which go through a DeviceService and answer a QobuzUserCallback. Many read calls
 * first look up QobuzRequestCache by the exact URL and replay any stored body before the network
 * reply arrives, so their callback can run twice. The private parsers copy JSON keys onto model
 * items one at a time and skip absent keys. On a JSONException they return either a partly filled
 * item or null, depending on the parser. Several parsers are overloaded on JSONObject versus
 * JSONArray and build different item types, so the static type of the argument decides which one
 * runs.
 */
package com.galsaza.action.qobuz;
import android.text.TextUtils;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.playlist.GenresItem;
import com.galsaza.model.qobuz.playlist.PlaylistDetailItem;
import com.galsaza.model.qobuz.search.SearchArticlesItem;
import com.galsaza.model.qobuz.QobuzPlaylistItem;
import com.galsaza.model.qobuz.playlist.TagsItem;
import com.galsaza.model.qobuz.purchases.QobuzPurchasesAlbumItem;
import com.galsaza.model.qobuz.purchases.QobuzPurchasesTrackItem;
import com.galsaza.model.qobuz.search.SearchAlbumsData;
import com.galsaza.model.qobuz.search.SearchAlbumsItem;
import com.galsaza.model.qobuz.search.SearchArticlesData;
import com.galsaza.utils.ByteCodec;
import com.galsaza.utils.StringUtils;
import com.galsaza.model.qobuz.QobuzSelectedByQobuzItem;
import com.galsaza.model.qobuz.QobuzSelectedByTheMediaItem;
import com.galsaza.model.qobuz.QobuzStreamingChartsItem;
import com.galsaza.model.qobuz.artist.SimilarArtistItem;
import com.galsaza.model.qobuz.search.SearchArtistsData;
import com.galsaza.model.qobuz.search.SearchArtistsItem;
import com.galsaza.model.qobuz.search.SearchPlaylistsData;
import com.galsaza.model.qobuz.search.SearchPlaylistsItem;
import com.galsaza.model.qobuz.search.SearchTracksData;
import com.galsaza.model.qobuz.search.SearchTracksItem;
import com.galsaza.model.qobuz.QobuzCredentialItem;
import com.galsaza.model.qobuz.artist.ArtistAlbumItem;
import com.galsaza.model.qobuz.purchases.QobuzPurchasesItem;
import com.galsaza.model.qobuz.search.SearchMainItem;
import com.galsaza.model.qobuz.QobuzDownloadChartsItem;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.model.qobuz.artist.ArtistAlbumTracks;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks;
import com.galsaza.model.qobuz.QobuzRequestBody;
import com.galsaza.utils.callback.ResponseCallback;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.utils.callback.HttpClient3;
import com.galsaza.action.log.AppLogger;
import com.galsaza.utils.callback.RequestHeaders;
import com.galsaza.service.DeviceService;
import com.galsaza.service.callback.ActionCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members and no fields of its own. Shared state comes from QobuzSession (user
 * info and genre ids), QobuzRequestCache (raw reply bytes keyed by URL) and QobuzAppConfig.appId,
 * all read again on every call. A change of user or genre selection therefore shows up in the next
 * URL built and, with it, in the next cache key.
 */
public class QobuzApi {

    /**
     * Description : QobuzListCallback(数据统一返回QobuBaseItem类,子类做强制转换)
     * Result contract for list requests. onError carries an int status alongside the throwable.
     * onError receives a negative code chosen per endpoint for request failures, or 500 when the
     * reply is not parseable JSON. onSuccess may receive null as well as a list.
     */
    public interface QobuzListCallback {
        /**
         * For methods that read the cache, this can run twice for one request: first with the
         * cached reply, then with the fresh one. A request that adds, deletes, creates or updates
         * something calls it with null, because its reply body is not read.
         */
        void onSuccess(List<QobuzBaseItem> list);

        /**
         * The negative status values are constants or literals fixed per endpoint, for example
         * -1004 for featured best-sellers and -1017 for favorites. Callers can therefore tell from
         * the number which request failed.
         */
        void onError(Throwable error, int status);
    }

    /**
     * Builds a GenresItem from one genre object. Scalar keys are read with getString, which in
     * org.json turns a number into its text, so an id of 12 becomes "12". A null object, or any
     * JSONException such as a path entry that is not a number, gives null. The list callers skip
     * null, so one bad genre is dropped without stopping the others.
     */
    private static GenresItem parseGenre(JSONObject object) {
        if (object == null)
            return null;
        GenresItem item = new GenresItem();
        try {
            // Every key is optional. An absent key leaves the field as the GenresItem constructor
            // set it, so callers cannot tell a missing key from a default value.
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
            // Path entries are appended in array order to item.path, which is never assigned here
            // and so must already be a list. A path [10, 64] adds 10 then 64.
            if (object.has("path")) {
                JSONArray pathArray = object.getJSONArray("path");
                int count = pathArray.length();
                for (int i = 0; i < count; i++) {
                    item.path.add(pathArray.getInt(i));
                }
            }
            return item;
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps an album/get reply onto the AlbumInfo inside a NewReleaseDetailItem and parses its
     * nested tracks. Unlike parseGenre, a JSONException does not discard the item: fields set
     * before the failing key stay, later fields keep their defaults, and the partly filled item is
     * returned. Null input gives null. That is the only way parseSingleItemList ends up with an
     * empty list.
     */
    private static QobuzBaseItem parseNewReleaseDetail(JSONObject object) {
        if (object == null)
            return null;
        NewReleaseDetailItem item = new NewReleaseDetailItem();
        try {
            // Genre, artist and image sub-objects are flattened into prefixed fields on the album
            // info (genre_id, artist_name, image_large and so on). No separate nested items are
            // created.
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
            // Only the first goodies entry is read. An empty array leaves every goodies_ field
            // unset, and entries after the first are ignored.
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
            // tracks_count and media_count go through getInt. A value that cannot be read as a
            // number raises JSONException, which leaves every key read after it unset, the tracks
            // included.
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
            // Artist albums_count is kept as a string here, while parseNewReleases reads the same
            // key with getInt.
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
            // The availability flags use getBoolean. In org.json this also accepts the strings
            // "true" and "false", but any other value ends parsing at that key.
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

            // The tracks object holds both paging numbers and the entries. offset, limit and total
            // are stored as strings; the entries are read from the same object's items array.
            if (object.has("tracks")) {
                JSONObject subObj = object.getJSONObject("tracks");
                if (subObj != null) {
                    if (subObj.has("offset")) {
                        item.mAlbumInfoItem.tracks_offset = subObj.getString("offset");
                    }
                    if (subObj.has("limit")) {
                        item.mAlbumInfoItem.tracks_limit = subObj.getString("limit");
                    }
                    if (subObj.has("total")) {
                        item.mAlbumInfoItem.tracks_total = subObj.getString("total");
                    }
                    // The argument is a JSONObject, so this resolves to the parseTracks overload
                    // that builds NewReleaseDetailTracks. The JSONArray overload would build
                    // SearchTracksItem entries instead. If parseTracks hits a JSONException it
                    // returns null, and mTracksList becomes null.
                    List<QobuzBaseItem> list = parseTracks(subObj);
                    item.mTracksList = list;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Builds a QobuzNewReleasesItem from one album object. Counts and ids are typed: label and
     * artist counts and genre and label ids use getInt, while qobuz_id and duration use getLong. A
     * non-numeric value therefore stops parsing at that key, and the item is returned with what
     * was read so far.
     */
    private static QobuzBaseItem parseNewReleases(JSONObject object) {
        QobuzNewReleasesItem item = new QobuzNewReleasesItem();
        // The item exists before the null check, so a null object yields an empty
        // QobuzNewReleasesItem instead of null.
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
                item.qobuz_id = object.getLong("qobuz_id");
            }
            if (object.has("duration")) {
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
                    item.genre_id = subObj.getInt("id");
                }
                // Genre path values are appended as ints, in order, to genre_path. A non-integer
                // entry throws and ends parsing of the whole item at this point.
                if (subObj.has("path")) {
                    JSONArray pathArray = subObj.getJSONArray("path");
                    if (pathArray != null) {
                        int count = pathArray.length();
                        for (int i = 0; i < count; i++) {
                            int path = pathArray.getInt(i);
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
            // Each article goes through parseSearchArticle. Entries it returns as null are left
            // out, so mArticlesList can be shorter than the JSON array.
            if (object.has("articles")) {
                JSONArray arrayItems = object.getJSONArray("articles");
                if (arrayItems != null) {
                    int count = arrayItems.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject object2 = arrayItems.getJSONObject(i);
                        SearchArticlesItem item1 = parseSearchArticle(object2);
                        if (item1 != null)
                            item.mArticlesList.add(item1);
                    }
                }
            }
            if (object.has("hires")) {
                item.hires = object.getBoolean("hires");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Parses one track entry of a playlist/get reply into a PlaylistDetailItem. It flattens
     * composer, album (with genre, image, artist and label) and performer into prefixed fields.
     * Every value except the boolean flags is stored as a string. Null input gives null; a
     * JSONException returns the item filled up to the failing key. parseBaseItems is the caller.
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
            // duration is read with getString here, so any JSON value is accepted.
            // parseSearchTracksItem reads the same key with getLong instead.
            if (object.has("duration")) {
                item.duration = object.getString("duration");
            }
            if (object.has("performers")) {
                item.performers = object.getString("performers");
            }
            // The album's own flags and limits go into album_-prefixed fields, separate from the
            // track-level purchasable, streamable and other flags read further down. The two
            // levels can hold different values.
            if (object.has("album")) {
                JSONObject subObj = object.getJSONObject("album");
                if (subObj.has("id")) {
                    item.album_id = subObj.getString("id");
                }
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
            // Track-level flags are read after the nested album and performer blocks. A
            // JSONException inside those blocks leaves all of these at their defaults.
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
            if (object.has("playlist_track_id")) {
                item.playlist_track_id = object.getString("playlist_track_id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Parses one purchased album into a QobuzPurchasesAlbumItem. The constructor is the first
     * statement in the try, so null is returned only for null input. A JSONException returns the
     * item with the keys read before it.
     */
    private static QobuzBaseItem parsePurchasesAlbum(JSONObject jo) 
    {
        if(jo==null)
        {
            return null;
        }
        
        QobuzPurchasesAlbumItem pai = null;
        
        try 
        {
            pai = new QobuzPurchasesAlbumItem();
            
            // tracks_count, media_count and duration are stored as strings. Numeric JSON values
            // are converted to text rather than rejected.
            if(jo.has("tracks_count"))
            {
                pai.tracks_count = jo.getString("tracks_count");
            }
            
            if(jo.has("genre"))
            {
                JSONObject genre = jo.getJSONObject("genre");
                if(genre.has("id"))
                {
                    pai.genre_id = genre.getString("id");
                }
                if(genre.has("color"))
                {
                    pai.genre_color = genre.getString("color");
                }
                if(genre.has("name"))
                {
                    pai.genre_name = genre.getString("name");
                }
                if(genre.has("slug"))
                {
                    pai.genre_slug = genre.getString("slug");
                }
            }
            // Articles are read with parseSearchArticle, the same reader parseNewReleases uses.
            // Articles that come back null are dropped, and the rest are kept in order.
            if(jo.has("articles"))
            {
                JSONArray articles = jo.getJSONArray("articles");
                if(articles!=null)
                {
                    int len = articles.length();
                    for(int i=0; i<len; i++)
                    {
                        SearchArticlesItem item = parseSearchArticle(articles.getJSONObject(i));
                        if(item!=null)
                        {
                            pai.mArticlesList.add(item);
                        }
                    }
                }
            }
            
            if(jo.has("image"))
            {
                JSONObject image = jo.getJSONObject("image");
                if(image.has("thumbnail"))
                {
                    pai.image_thumbnail = image.getString("thumbnail");
                }
                if(image.has("small"))
                {
                    pai.image_small = image.getString("small");
                }
                if(image.has("large"))
                {
                    pai.image_large = image.getString("large");
                }
            }
            
            if(jo.has("media_count"))
            {
                pai.media_count = jo.getString("media_count");
            }
            
            if(jo.has("label"))
            {
                JSONObject label = jo.getJSONObject("label");
                if(label.has("id"))
                {
                    pai.label_id = label.getString("id");
                }
                if(label.has("supplier_id"))
                {
                    pai.label_supplier_id = label.getString("supplier_id");
                }
                if(label.has("albums_count"))
                {
                    pai.label_albums_count = label.getString("albums_count");
                }
                if(label.has("name"))
                {
                    pai.label_name = label.getString("name");
                }
                if(label.has("slug"))
                {
                    pai.label_slug = label.getString("slug");
                }
            }
            
            if(jo.has("id"))
            {
                pai.id = jo.getString("id");
            }
            
            if(jo.has("duration"))
            {
                pai.duration = jo.getString("duration");
            }
            
            if(jo.has("released_at"))
            {
                pai.released_at = jo.getString("released_at");
            }
                
            if(jo.has("title"))
            {
                pai.title = jo.getString("title");
            }
            
            // In this artist object, picture and image are plain strings. In
            // parseSimilarArtistItem and parseArtistAlbumItem, image is an object holding several
            // sizes.
            if(jo.has("artist"))
            {
                JSONObject artist = jo.getJSONObject("artist");
                if(artist.has("picture"))
                {
                    pai.artist_picture = artist.getString("picture");
                }
                if(artist.has("id"))
                {
                    pai.artist_id = artist.getString("id");
                }
                if(artist.has("albums_count"))
                {
                    pai.artist_albums_count = artist.getString("albums_count");
                }
                if(artist.has("name"))
                {
                    pai.artist_name = artist.getString("name");
                }
                if(artist.has("image"))
                {
                    pai.artist_image = artist.getString("image");
                }
                if(artist.has("slug"))
                {
                    pai.artist_slug = artist.getString("slug");
                }
            }
            
            if(jo.has("qobuz_id"))
            {
                pai.qobuz_id = jo.getString("qobuz_id");
            }
            
            if(jo.has("popularity"))
            {
                pai.popularity = jo.getString("popularity");
            }
            
            if(jo.has("purchasable"))
            {
                pai.purchasable = jo.getBoolean("purchasable");
            }
            
            if(jo.has("streamable"))
            {
                pai.streamable = jo.getBoolean("streamable");
            }
            
            if(jo.has("previewable"))
            {
                pai.previewable = jo.getBoolean("previewable");
            }
            
            if(jo.has("sampleable"))
            {
                pai.sampleable = jo.getBoolean("sampleable");
            }
            
            if(jo.has("downloadable"))
            {
                pai.downloadable = jo.getBoolean("downloadable");
            }
            
            if(jo.has("displayable"))
            {
                pai.displayable = jo.getBoolean("displayable");
            }
            
            if(jo.has("purchasable_at"))
            {
                pai.purchasable_at = jo.getString("purchasable_at");
            }
        
            if(jo.has("streamable_at"))
            {
                pai.streamable_at = jo.getString("streamable_at");
            }
            
            if(jo.has("maximum_sampling_rate"))
            {
                pai.maximum_sampling_rate = jo.getString("maximum_sampling_rate");
            }
            
            if(jo.has("maximum_bit_depth"))
            {
                pai.maximum_bit_depth = jo.getString("maximum_bit_depth");
            }
            
            if(jo.has("hires"))
            {
                pai.hires = jo.getBoolean("hires");
            }
            
            // purchased_at, order_id, order_line_id and hires_purchased appear only in purchase
            // replies. Of the album parsers in this class, only this one reads them.
            if(jo.has("purchased_at"))
            {
                pai.purchased_at = jo.getString("purchased_at");
            }
                
            if(jo.has("order_id"))
            {
                pai.order_id = jo.getString("order_id");
            }
            
            if(jo.has("order_line_id"))
            {
                pai.order_line_id = jo.getString("order_line_id");
            }
            
            if(jo.has("hires_purchased"))
            {
                pai.hires_purchased = jo.getBoolean("hires_purchased");
            }
        } 
        catch (JSONException e) 
        {
            e.printStackTrace();
        }
        
        return pai;
    }
    
    /**
     * Reads jo.items into purchased album items. It returns null in three cases: null input, a
     * missing items key, or a JSONException on any entry, which also discards entries already
     * parsed. Otherwise it returns the list, which may be empty.
     */
    private static List<QobuzBaseItem> parsePurchasesAlbumList(JSONObject jo) 
    {
        if(jo==null)
        {
            return null;
        }
        if(!jo.has("items"))
        {
            return null;
        }
        
        try 
        {
            JSONArray jarray = jo.getJSONArray("items");
            if(jarray==null)
            {
                return null;
            }
            
            List<QobuzBaseItem> items = new ArrayList<QobuzBaseItem>();
            
            int len = jarray.length();
            for(int i=0; i<len; i++)
            {
                // A non-object entry makes getJSONObject throw, which ends the whole list with
                // null rather than skipping that entry.
                QobuzBaseItem pai = parsePurchasesAlbum(jarray.getJSONObject(i));
                if(pai!=null)
                {
                    items.add(pai);
                }
            }
            
            return items;
        } 
        catch (JSONException e) 
        {
            e.printStackTrace();
        }
        
        return null;
    }

    /**
     * Purchased-track counterpart of parsePurchasesAlbum. It reads track fields at top level,
     * flattens the whole album into album_ fields, and adds the purchase keys plus type. Null
     * input gives null; a JSONException returns the item filled so far.
     */
    private static QobuzBaseItem parsePurchasesTrack(JSONObject jo)
    {
        if(jo==null)
        {
            return null;
        }
        
        QobuzPurchasesTrackItem pti = null;
        
        try 
        {
            pti = new QobuzPurchasesTrackItem();
            
            if(jo.has("id"))
            {
                pti.id = jo.getString("id");
            }
            
            if(jo.has("composer"))
            {
                JSONObject composer = jo.getJSONObject("composer");
                if(composer.has("id"))
                {
                    pti.composer_id = composer.getString("id");
                }
                if(composer.has("name"))
                {
                    pti.composer_name = composer.getString("name");
                }
            }
            
            if(jo.has("performers"))
            {
                pti.performers = jo.getString("performers");
            }
            
            if(jo.has("duration"))
            {
                pti.duration = jo.getString("duration");
            }
            
            if(jo.has("title"))
            {
                pti.title = jo.getString("title");
            }
            
            // All nested album data, including its genre, image, label and artist, ends up in
            // album_-prefixed strings and flags on the track item. No separate album object is
            // created.
            if(jo.has("album"))
            {
                JSONObject album = jo.getJSONObject("album");
                if(album.has("id"))
                {
                    pti.album_id = album.getString("id");
                }
                if(album.has("genre"))
                {
                    JSONObject genre = album.getJSONObject("genre");
                    if(genre.has("id"))
                    {
                        pti.album_genre_id = genre.getString("id");
                    }
                    if(genre.has("color"))
                    {
                        pti.album_genre_color = genre.getString("color");
                    }
                    if(genre.has("name"))
                    {
                        pti.album_genre_name = genre.getString("name");
                    }
                    if(genre.has("slug"))
                    {
                        pti.album_genre_slug = genre.getString("slug");
                    }
                }
                if(album.has("tracks_count"))
                {
                    pti.album_tracks_count = album.getString("tracks_count");
                }
                if(album.has("duration"))
                {
                    pti.album_duration = album.getString("duration");
                }
    
                if(album.has("released_at"))
                {
                    pti.album_released_at = album.getString("released_at");
                }
                
                if(album.has("title"))
                {
                    pti.album_title = album.getString("title");
                }
                
                if(album.has("image"))
                {
                    JSONObject image = album.getJSONObject("image");
                    if(image.has("thumbnail"))
                    {
                        pti.album_image_thumbnail = image.getString("thumbnail");
                    }
                    if(image.has("small"))
                    {
                        pti.album_image_small = image.getString("small");
                    }
                    if(image.has("large"))
                    {
                        pti.album_image_large = image.getString("large");
                    }
                }
    
                if(album.has("media_count"))
                {
                    pti.album_media_count = album.getString("media_count");
                }
                
                if(album.has("label"))
                {
                    JSONObject label = album.getJSONObject("label");
                    if(label.has("id"))
                    {
                        pti.album_label_id = label.getString("id");
                    }
                    if(label.has("supplier_id"))
                    {
                        pti.album_label_supplier_id = label.getString("supplier_id");
                    }
                    if(label.has("albums_count"))
                    {
                        pti.album_label_albums_count = label.getString("albums_count");
                    }
                    if(label.has("name"))
                    {
                        pti.album_label_name = label.getString("name");
                    }
                    if(label.has("slug"))
                    {
                        pti.album_label_slug = label.getString("slug");
                    }
                }
                
                if(album.has("artist"))
                {
                    JSONObject artist = album.getJSONObject("artist");
                    if(artist.has("picture"))
                    {
                        pti.album_artist_picture = artist.getString("picture");
                    }
                    if(artist.has("id"))
                    {
                        pti.album_artist_id = artist.getString("id");
                    }
                    if(artist.has("albums_count"))
                    {
                        pti.album_artist_albums_count = artist.getString("albums_count");
                    }
                    if(artist.has("name"))
                    {
                        pti.album_artist_name = artist.getString("name");
                    }
                    if(artist.has("image"))
                    {
                        pti.album_artist_image = artist.getString("image");
                    }
                    if(artist.has("slug"))
                    {
                        pti.album_artist_slug = artist.getString("slug");
                    }
                }
                
                if(album.has("qobuz_id"))
                {
                    pti.album_qobuz_id = album.getString("qobuz_id");
                }
                
                if(album.has("popularity"))
                {
                    pti.album_popularity = album.getString("popularity");
                }
                
                if(album.has("purchasable"))
                {
                    pti.album_purchasable = album.getBoolean("purchasable");
                }
                
                if(album.has("streamable"))
                {
                    pti.album_streamable = album.getBoolean("streamable");
                }
                
                if(album.has("previewable"))
                {
                    pti.album_previewable = album.getBoolean("previewable");
                }
                
                if(album.has("sampleable"))
                {
                    pti.album_sampleable = album.getBoolean("sampleable");
                }
                
                if(album.has("downloadable"))
                {
                    pti.album_downloadable = album.getBoolean("downloadable");
                }
                
                if(album.has("displayable"))
                {
                    pti.album_displayable = album.getBoolean("displayable");
                }
                
                if(album.has("purchasable_at"))
                {
                    pti.album_purchasable_at = album.getString("purchasable_at");
                }
            
                if(album.has("streamable_at"))
                {
                    pti.album_streamable_at = album.getString("streamable_at");
                }
                
                if(album.has("maximum_sampling_rate"))
                {
                    pti.album_maximum_sampling_rate = album.getString("maximum_sampling_rate");
                }
                
                if(album.has("maximum_bit_depth"))
                {
                    pti.album_maximum_bit_depth = album.getString("maximum_bit_depth");
                }
                
                if(album.has("hires"))
                {
                    pti.album_hires = album.getBoolean("hires");
                }
            }
            
            if(jo.has("performer"))
            {
                JSONObject performer = jo.getJSONObject("performer");
                if(performer.has("id"))
                {
                    pti.performer_id = performer.getString("id");
                }
                if(performer.has("name"))
                {
                    pti.performer_name = performer.getString("name");
                }
            }
            
            if(jo.has("copyright"))
            {
                pti.copyright = jo.getString("copyright");
            }
            
            if(jo.has("media_number"))
            {
                pti.media_number = jo.getString("media_number");
            }
            
            if(jo.has("track_number"))
            {
                pti.track_number = jo.getString("track_number");
            }
            
            if(jo.has("version"))
            {
                pti.version = jo.getString("version");
            }
            
            if(jo.has("purchasable"))
            {
                pti.purchasable = jo.getBoolean("purchasable");
            }
            
            if(jo.has("streamable"))
            {
                pti.streamable = jo.getBoolean("streamable");
            }
            
            if(jo.has("previewable"))
            {
                pti.previewable = jo.getBoolean("previewable");
            }
            
            if(jo.has("sampleable"))
            {
                pti.sampleable = jo.getBoolean("sampleable");
            }
            
            if(jo.has("downloadable"))
            {
                pti.downloadable = jo.getBoolean("downloadable");
            }
            
            if(jo.has("displayable"))
            {
                pti.displayable = jo.getBoolean("displayable");
            }
            
            if(jo.has("purchasable_at"))
            {
                pti.purchasable_at = jo.getString("purchasable_at");
            }
        
            if(jo.has("streamable_at"))
            {
                pti.streamable_at = jo.getString("streamable_at");
            }
            
            if(jo.has("maximum_sampling_rate"))
            {
                pti.maximum_sampling_rate = jo.getString("maximum_sampling_rate");
            }
            
            if(jo.has("maximum_bit_depth"))
            {
                pti.maximum_bit_depth = jo.getString("maximum_bit_depth");
            }
            
            if(jo.has("hires"))
            {
                pti.hires = jo.getBoolean("hires");
            }
            
            if(jo.has("purchased_at"))
            {
                pti.purchased_at = jo.getString("purchased_at");
            }
    
            if(jo.has("order_id"))
            {
                pti.order_id = jo.getString("order_id");
            }
        
            if(jo.has("order_line_id"))
            {
                pti.order_line_id = jo.getString("order_line_id");
            }
            
            // type is read only for purchased tracks; the album purchase parser has no such key.
            if(jo.has("type"))
            {
                pti.type = jo.getString("type");
            }
            
            if(jo.has("hires_purchased"))
            {
                pti.hires_purchased = jo.getBoolean("hires_purchased");
            }
        } 
        catch (JSONException e) 
        {
            e.printStackTrace();
        }
        
        return pti;
    }
    
    /**
     * Same shape and null rules as parsePurchasesAlbumList, with parsePurchasesTrack applied to
     * each entry. One unreadable entry makes the whole result null.
     */
    private static List<QobuzBaseItem> parsePurchasesTrackList(JSONObject jo) 
    {
        if(jo==null)
        {
            return null;
        }
        if(!jo.has("items"))
        {
            return null;
        }
        
        try 
        {
            JSONArray jarray = jo.getJSONArray("items");
            if(jarray==null)
            {
                return null;
            }
            
            List<QobuzBaseItem> items = new ArrayList<QobuzBaseItem>();
            
            int len = jarray.length();
            for(int i=0; i<len; i++)
            {
                QobuzBaseItem pti = parsePurchasesTrack(jarray.getJSONObject(i));
                if(pti!=null)
                {
                    items.add(pti);
                }
            }
            
            return items;
        } 
        catch (JSONException e) 
        {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * Builds a QobuzPlaylistItem from one playlist object: tags, genres, three image arrays,
     * duration, flags and owner. Null input gives null. A JSONException returns the item filled so
     * far, so tags and genres read before a bad key survive. It serves featured playlists through
     * parsePlaylistItems and user playlists through parsePlaylists.
     */
    private static QobuzBaseItem parsePlaylist(JSONObject jo)
    {
        if(jo==null)
        {
            return null;
        }
        
        QobuzPlaylistItem ppi = new QobuzPlaylistItem();

        try 
        {
            // Each tag goes through parseTagsItem, which returns null for a tag it cannot read.
            // Such tags are skipped without ending the loop.
            if(jo.has("tags"))
            {
                JSONArray jarray = jo.getJSONArray("tags");
                if(jarray!=null)
                {
                    int len = jarray.length();
                    for(int i=0; i<len; i++)
                    {
                        JSONObject jTag = jarray.getJSONObject(i);
                        if(jTag!=null)
                        {
                            TagsItem tagsItem = parseTagsItem(jTag);
                            if(tagsItem!=null)
                            {
                                ppi.mTagsList.add(tagsItem);
                            }
                        }
                    }
                }
            }
            
            if(jo.has("tracks_count"))
            {
                ppi.tracks_count = jo.getString("tracks_count");
            }
            
            if(jo.has("public_at"))
            {
                ppi.public_at = jo.getString("public_at");
            }
            
            // Genres reuse parseGenre. A bad genre loses only itself, because parseGenre catches
            // its own JSONException and returns null.
            if(jo.has("genres"))
            {
                JSONArray jarray = jo.getJSONArray("genres");
                if(jarray!=null)
                {
                    int len = jarray.length();
                    for(int i=0; i<len; i++)
                    {
                        JSONObject jGenre = jarray.getJSONObject(i);
                        if(jGenre!=null)
                        {
                            GenresItem gi = parseGenre(jGenre);
                            if(gi!=null)
                            {
                                ppi.mGenresList.add(gi);
                            }
                        }
                    }
                }
            }
            
            // Entry i of images150 goes into slot i of image_small, so that array must have at
            // least as many slots as the JSON array. Empty strings are skipped and leave their
            // slot as it was, which keeps positions lined up with the JSON. For example, ["a", "",
            // "c"] fills slots 0 and 2.
            if(jo.has("images150"))
            {
                JSONArray jarray = jo.getJSONArray("images150");
                if(jarray!=null)
                {
                    int len = jarray.length();
                    for(int i=0; i<len; i++)
                    {
                        String image = jarray.getString(i);
                        if(!StringUtils.isEmpty(image))
                        {
                            ppi.image_small[i] = image;
                        }
                    }
                }
            }
            
            if(jo.has("is_collaborative"))
            {
                ppi.is_collaborative = jo.getBoolean("is_collaborative");
            }
            
            // images300 fills image_large by the same positional rule, including the skipping of
            // empty strings.
            if(jo.has("images300"))
            {
                JSONArray jarray = jo.getJSONArray("images300");
                if(jarray!=null)
                {
                    int len = jarray.length();
                    for(int i=0; i<len; i++)
                    {
                        String image = jarray.getString(i);
                        if(!StringUtils.isEmpty(image))
                        {
                            ppi.image_large[i] = image;
                        }
                    }
                }
            }
            
            if(jo.has("users_count"))
            {
                ppi.users_count = jo.getString("users_count");
            }
            
            if(jo.has("id"))
            {
                ppi.id = jo.getString("id");
            }
            
            // The duration is read as text and parsed with Long.parseLong only when
            // ByteCodec.isNumeric accepts it. So "3600" sets 3600, and any rejected text leaves
            // the duration unset instead of throwing.
            if(jo.has("duration"))
            {
                String sDuration = jo.getString("duration");
                if(ByteCodec.isNumeric(sDuration))
                {
                    ppi.setDuration(Long.parseLong(sDuration));
                }
            }
            
            if(jo.has("updated_at"))
            {
                ppi.updated_at = jo.getString("updated_at");
            }
            
            if(jo.has("is_featured"))
            {
                ppi.is_featured = jo.getBoolean("is_featured");
            }
            
            if(jo.has("is_public"))
            {
                ppi.is_public = jo.getBoolean("is_public");
            }
            
            if(jo.has("description"))
            {
                ppi.description = jo.getString("description");
            }
            
            if(jo.has("is_published"))
            {
                ppi.is_published = jo.getBoolean("is_published");
            }
            
            if(jo.has("name"))
            {
                ppi.name = jo.getString("name");
            }
            
            // images fills image_thumbnail by the same positional rule as images150 and images300.
            if(jo.has("images"))
            {
                JSONArray jarray = jo.getJSONArray("images");
                if(jarray!=null)
                {
                    int len = jarray.length();
                    for(int i=0; i<len; i++)
                    {
                        String image = jarray.getString(i);
                        if(!StringUtils.isEmpty(image))
                        {
                            ppi.image_thumbnail[i] = image;
                        }
                    }
                }
            }

            if(jo.has("created_at"))
            {
                ppi.created_at = jo.getString("created_at");
            }
            
            // owner_id and owner_name are what the mine filter in parsePlaylists compares against
            // the session user.
            if(jo.has("owner"))
            {
                JSONObject owner = jo.getJSONObject("owner");
                if(owner.has("id"))
                {
                    ppi.owner_id = owner.getString("id");
                }
                
                if(owner.has("name"))
                {
                    ppi.owner_name = owner.getString("name");
                }
            }
        } 
        catch (JSONException e) 
        {
            e.printStackTrace();
        }
        
        return ppi;
    }
    
    /**
     * Reads the paging numbers and items of an albums search block. When items is absent or empty
     * it returns null, even though limit, offset and total were already read. A JSONException
     * partway through returns the data with the albums parsed so far.
     */
    private static SearchAlbumsData parseSearchAlbums(JSONObject jo)
    {
        if(jo==null)
        {
            return null;
        }
        
        SearchAlbumsData sad = new SearchAlbumsData();
        try 
        {
            if(jo.has("limit"))
            {
                sad.limit = jo.getInt("limit");
            }
            
            if(jo.has("offset"))
            {
                sad.offset = jo.getInt("offset");
            }
            
            if(jo.has("total"))
            {
                sad.total = jo.getInt("total");
            }
            
            JSONArray jItems = null;
            if(jo.has("items"))
            {
                jItems = jo.getJSONArray("items");
            }
            
            // Returning null here, instead of an empty SearchAlbumsData, is what
            // parseSearchResults checks first. searchAllAlbums then sends an empty list to its
            // caller.
            if(jItems==null || jItems.length()==0)
            {
                return null;
            }
            int len = jItems.length();
            for(int i=0; i<len; i++)
            {
                // parseSearchAlbum returns null for a bad album, which is skipped, so
                // mAlbumItemsList may be shorter than total.
                SearchAlbumsItem sai = parseSearchAlbum(jItems.getJSONObject(i));
                if(sai!=null)
                {
                    sad.mAlbumItemsList.add(sai);
                }
            }
        } 
        catch (JSONException e) 
        {
            e.printStackTrace();
        }
        
        return sad;
    }

    /**
     * Articles counterpart of parseSearchAlbums with the same rules: null when items is absent or
     * empty, and partial data after a JSONException. Each entry goes through
     * parseSearchArticlesItem.
     */
    private static SearchArticlesData parseSearchArticles(JSONObject jo)
    {
        if(jo==null)
        {
            return null;
        }
        
        SearchArticlesData sad = new SearchArticlesData();
        try 
        {
            if(jo.has("limit"))
            {
                sad.limit = jo.getInt("limit");
            }
            
            if(jo.has("offset"))
            {
                sad.offset = jo.getInt("offset");
            }
            
            if(jo.has("total"))
            {
                sad.total = jo.getInt("total");
            }
            JSONArray jItems = null;
            if(jo.has("items"))
            {
                jItems = jo.getJSONArray("items");
            }
            
            if(jItems==null || jItems.length()==0)
            {
                return null;
            }
            int len = jItems.length();
            for(int i=0; i<len; i++)
            {
                SearchArticlesItem sai = parseSearchArticlesItem(jItems.getJSONObject(i));
                if(sai!=null)
                {
                    sad.mArticlesItemList.add(sai);
                }
            }
        } 
        catch (JSONException e) 
        {
            e.printStackTrace();
        }
        
        return sad;
    }
    
    private static SearchArticlesItem parseSearchArticlesItem(JSONObject jo)
    {
        if(jo==null)
        {
            return null;
        }
        
        SearchArticlesItem sai = new SearchArticlesItem();
        
        return sai;
    }

    /*
     * Parsers that turn Qobuz JSON search results, selections, similar artists
     * and streaming charts into items.
     */
    private static SearchArtistsData parseSearchArtistsData(JSONObject object) {
        // Handles the artists block of a search reply with the same contract as parseSearchAlbums.
        // Paging numbers are read first, then null is returned for absent or empty items.
        // Otherwise the data holds every entry parseSearchArtistsItem could read.
        if (object == null)
            return null;

        SearchArtistsData data = new SearchArtistsData();
        try {
            if (object.has("limit"))
                data.limit = object.getInt("limit");
            if (object.has("offset"))
                data.offset = object.getInt("offset");
            if (object.has("total"))
                data.total = object.getInt("total");
            
            JSONArray array = null;
            if (object.has("items"))
                array = object.getJSONArray("items");

            // The paging numbers read above are lost with this null. Callers test for null, not
            // for an empty list.
            if (array == null || array.length() == 0)
                return null;

            int size = array.length();
            for (int i=0; i<size; i++) {
                JSONObject itemObject = array.getJSONObject(i);
                SearchArtistsItem item = parseSearchArtistsItem(itemObject);
                if (item != null)
                	data.mArtistsItemList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * Reads flat artist fields, all as strings. Unlike most parsers here, it returns null on a
     * JSONException instead of a partial item. It serves both search results and, through
     * parseArtists(JSONArray), favorite artists.
     */
    private static SearchArtistsItem parseSearchArtistsItem(JSONObject object) {
        if (object == null)
            return null;
        try {
        	SearchArtistsItem item = new SearchArtistsItem();
            
            if (object.has("id"))
            	item.id = object.getString("id");
            if (object.has("slug"))
            	item.slug = object.getString("slug");
            if (object.has("picture"))
            	item.picture = object.getString("picture");
            if (object.has("albums_count"))
            	item.albums_count = object.getString("albums_count");
            if (object.has("name"))
            	item.name = object.getString("name");
            if (object.has("favorited_at"))
            	item.favorited_at = object.getString("favorited_at");
            
            return item;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Handles the playlists block of a search reply with the same null and paging rules as
     * parseSearchArtistsData. searchPlaylists and parseSearchResults both go through here.
     */
    private static SearchPlaylistsData parseSearchPlaylistsData(JSONObject object) {
        if (object == null) {
            return null;
        }

        SearchPlaylistsData data = new SearchPlaylistsData();
        try {
            if (object.has("limit")) {
                data.limit = object.getInt("limit");
            }

            if (object.has("offset")) {
                data.offset = object.getInt("offset");
            }

            if (object.has("total")) {
                data.total = object.getInt("total");
            }

            JSONArray playlistsItemsArray = null;
            if (object.has("items")) {
                playlistsItemsArray = object.getJSONArray("items");
            }

            // An absent or empty items array gives null. searchPlaylists then delivers an empty
            // list, while parseSearchResults leaves bExistPlaylists false.
            if (playlistsItemsArray == null || playlistsItemsArray.length() == 0) {
                return null;
            }

            int size = playlistsItemsArray.length();
            for (int i=0; i<size; i++) {
                JSONObject playlistsItemObject = playlistsItemsArray.getJSONObject(i);
                SearchPlaylistsItem item = parseSearchPlaylistsItem(playlistsItemObject);
                if (item != null) {
                    data.mPlaylistsItemsList.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Reads one searched playlist into a SearchPlaylistsItem. It returns null on null input or on
     * a JSONException, so one unreadable key loses the whole entry. Genres reuse parseGenre.
     */
    private static SearchPlaylistsItem parseSearchPlaylistsItem(JSONObject object) {
        if (object == null) {
            return null;
        }

        try {
        	SearchPlaylistsItem item = new SearchPlaylistsItem();

            if (object.has("tracks_count")) {
                item.tracks_count = object.getString("tracks_count");
            }

            if (object.has("public_at")) {
                item.public_at = object.getString("public_at");
            }

            if (object.has("genres")) {
                JSONArray genresArray = object.getJSONArray("genres");
                if (genresArray != null) {
                    int size = genresArray.length();
                    for (int i=0; i<size; i++) {
                        JSONObject genreObject = genresArray.getJSONObject(i);
                        GenresItem genresItem = parseGenre(genreObject);
                        if (genresItem != null) {
                            item.mGenresList.add(genresItem);
                        }
                    }
                }
            }

            // images150, images300 and images fill image_150, image_300 and images by position,
            // with no empty-string check, so every JSON slot is copied. Each target array needs at
            // least as many slots as its JSON array.
            if (object.has("images150")) {
                JSONArray images150Array = object.getJSONArray("images150");
                if (images150Array != null) {
                    int size = images150Array.length();
                    for (int i=0; i<size; i++) {
                        String imageUrl = images150Array.getString(i);
                        item.image_150[i] = imageUrl;
                    }
                }
            }

            if (object.has("published_from")) {
                item.published_from = object.getString("published_from");
            }

            if (object.has("published_to")) {
                item.published_to = object.getString("published_to");
            }

            if (object.has("is_collaborative")) {
                item.is_collaborative = object.getBoolean("is_collaborative");
            }

            if (object.has("images300")) {
                JSONArray images300Array = object.getJSONArray("images300");
                if (images300Array != null) {
                    int size = images300Array.length();
                    for (int i=0; i<size; i++) {
                        String imageUrl = images300Array.getString(i);
                        item.image_300[i] = imageUrl;
                    }
                }
            }

            if (object.has("users_count")) {
                item.users_count = object.getString("users_count");
            }

            if (object.has("id")) {
                item.id = object.getString("id");
            }

            if (object.has("duration")) {
                item.duration = object.getString("duration");
            }

            if (object.has("updated_at")) {
                item.updated_at = object.getString("updated_at");
            }

            if (object.has("is_featured")) {
                item.is_featured = object.getBoolean("is_featured");
            }

            object.has("featured_artists");

            if (object.has("is_public")) {
                item.is_public = object.getBoolean("is_public");
            }

            if (object.has("description")) {
                item.description = object.getString("description");
            }

            if (object.has("name")) {
                item.name = object.getString("name");
            }

            // Owner id and name map to owner_id and owner_name, matching the fields parsePlaylist
            // fills.
            if (object.has("owner")) {
                JSONObject ownerObject = object.getJSONObject("owner");
                if (ownerObject != null) {
                    if (ownerObject.has("id")) {
                        item.owner_id = ownerObject.getString("id");
                    }

                    if (ownerObject.has("name")) {
                        item.owner_name = ownerObject.getString("name");
                    }
                }
            }

            if (object.has("images")) {
                JSONArray imagesArray = object.getJSONArray("images");
                if (imagesArray != null) {
                    int size = imagesArray.length();
                    for (int i=0; i<size; i++) {
                        String imageUrl = imagesArray.getString(i);
                        item.images[i] = imageUrl;
                    }
                }
            }

            if (object.has("created_at")) {
                item.created_at = object.getString("created_at");
            }

            if (object.has("timestamp_position")) {
                item.timestamp_position = object.getString("timestamp_position");
            }

            if (object.has("is_published")) {
                item.is_published = object.getBoolean("is_published");
            }

            if (object.has("title")) {
                item.title = object.getString("title");
            }

            if (object.has("tracks_count")) {
                item.tracks_count = object.getString("tracks_count");
            }

            return item;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Handles the tracks block of a search reply: paging numbers, then null for absent or empty
     * items. Otherwise the data holds each track parseSearchTracksItem returned.
     */
    private static SearchTracksData parseSearchTracksData(JSONObject object) {
        if (object == null)
            return null;

        SearchTracksData data = new SearchTracksData();
        try {
            if (object.has("limit"))
                data.limit = object.getInt("limit");
            if (object.has("offset"))
                data.offset = object.getInt("offset");
            if (object.has("total"))
                data.total = object.getInt("total");
            
            JSONArray array = null;
            if (object.has("items"))
                array = object.getJSONArray("items");

            // As with artists and albums, null here means no tracks. A JSONException later keeps
            // the tracks already added.
            if (array == null || array.length() == 0)
                return null;

            int size = array.length();
            for (int i=0; i<size; i++) {
                JSONObject itemObject = array.getJSONObject(i);
                SearchTracksItem item = parseSearchTracksItem(itemObject);
                if (item != null)
                	data.mTracksItemList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * Builds a QobuzSelectedByQobuzItem from one editor-picks album. The item exists before the
     * null check, so null input yields an empty item and never null. Ids and counts use getInt,
     * and qobuz_id and duration use getLong. A value that is not a number ends parsing with a
     * partly filled item.
     */
    private static QobuzBaseItem parseSelectedByQobuzItem(JSONObject object) {
    	QobuzSelectedByQobuzItem item = new QobuzSelectedByQobuzItem();
        
        if (object == null)
            return item;
        
        try {
            if (object.has("image")) {
                JSONObject imageObject = object.getJSONObject("image");
                
                if (imageObject.has("thumbnail")) {
                	item.image_thumbnail = imageObject.getString("thumbnail");
                }
                
                if (imageObject.has("small")) {
                	item.image_small = imageObject.getString("small");
                }
                
                if (imageObject.has("large")) {
                	item.image_large = imageObject.getString("large");
                }
            }
            
            if (object.has("media_count")) {
            	item.media_count = object.getInt("media_count");
            }
            
            if (object.has("artist")) {
            	JSONObject artistObject = object.getJSONObject("artist");
            	
            	if (artistObject.has("name")) {
                	item.artist_name = artistObject.getString("name");
                }
            	
            	if (artistObject.has("id")) {
                	item.artist_id = artistObject.getString("id");
                }
            	
            	if (artistObject.has("albums_count")) {
                	item.artist_albums_count = artistObject.getInt("albums_count");
                }
            	
            	if (artistObject.has("slug")) {
                	item.artist_slug = artistObject.getString("slug");
                }
            }
            
            if (object.has("released_at")) {
            	item.released_at = object.getString("released_at");
            }
            
            // Label id, albums_count and supplier_id are read with getInt, so a label id sent as
            // text that is not a number stops here.
            if (object.has("label")) {
            	JSONObject labelObject = object.getJSONObject("label");
            	
            	if (labelObject.has("name")) {
                	item.label_name = labelObject.getString("name");
                }
            	
            	if (labelObject.has("id")) {
                	item.label_id = labelObject.getInt("id");
                }
            	
            	if (labelObject.has("albums_count")) {
                	item.label_albums_count = labelObject.getInt("albums_count");
                }
            	
            	if (labelObject.has("supplier_id")) {
                	item.label_supplier_id = labelObject.getInt("supplier_id");
                }
            	
            	if (labelObject.has("slug")) {
                	item.label_slug = labelObject.getString("slug");
                }
            }
            
            if (object.has("title")) {
            	item.title = object.getString("title");
            }
            
            if (object.has("duration")) {
            	item.duration = object.getLong("duration");
            }
            
            if (object.has("popularity")) {
            	item.popularity = object.getString("popularity");
            }
            
            if (object.has("tracks_count")) {
            	item.tracks_count = object.getInt("tracks_count");
            }
            
            if (object.has("genre")) {
            	JSONObject genreObject = object.getJSONObject("genre");
            	
            	if (genreObject.has("name")) {
                	item.genre_name = genreObject.getString("name");
                }
            	
            	if (genreObject.has("id")) {
                	item.genre_id = genreObject.getInt("id");
                }
            	
            	if (genreObject.has("color")) {
                	item.genre_color = genreObject.getString("color");
                }
            	
            	if (genreObject.has("slug")) {
                	item.genre_slug = genreObject.getString("slug");
                }
            }
            
            if (object.has("id")) {
            	item.id = object.getString("id");
            }
            
            if (object.has("qobuz_id")) {
            	item.qobuz_id = object.getLong("qobuz_id");
            }
            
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
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return item;
    }
    
    /**
     * Press-awards counterpart of parseSelectedByQobuzItem with the same typed fields plus
     * displayable. It returns an empty item for null input and a partial one after a
     * JSONException.
     */
    private static QobuzBaseItem parseSelectedByTheMediaItem(JSONObject object) {
    	QobuzSelectedByTheMediaItem item = new QobuzSelectedByTheMediaItem();
        
        if (object == null)
            return item;
        
        try {
            if (object.has("tracks_count")) {
            	item.tracks_count = object.getInt("tracks_count");
            }
            
            if (object.has("genre")) {
            	JSONObject genreObject = object.getJSONObject("genre");
            	
            	if (genreObject.has("name")) {
                	item.genre_name = genreObject.getString("name");
                }
            	
            	if (genreObject.has("id")) {
                	item.genre_id = genreObject.getInt("id");
                }
            	
            	if (genreObject.has("color")) {
                	item.genre_color = genreObject.getString("color");
                }
            	
            	if (genreObject.has("slug")) {
                	item.genre_slug = genreObject.getString("slug");
                }
            }
            
            if (object.has("image")) {
                JSONObject imageObject = object.getJSONObject("image");
                
                if (imageObject.has("thumbnail")) {
                	item.image_thumbnail = imageObject.getString("thumbnail");
                }
                
                if (imageObject.has("small")) {
                	item.image_small = imageObject.getString("small");
                }
                
                if (imageObject.has("large")) {
                	item.image_large = imageObject.getString("large");
                }
            }
            
            if (object.has("media_count")) {
            	item.media_count = object.getInt("media_count");
            }
            
            if (object.has("label")) {
            	JSONObject labelObject = object.getJSONObject("label");
            	
            	if (labelObject.has("name")) {
                	item.label_name = labelObject.getString("name");
                }
            	
            	if (labelObject.has("id")) {
                	item.label_id = labelObject.getInt("id");
                }
            	
            	if (labelObject.has("albums_count")) {
                	item.label_albums_count = labelObject.getInt("albums_count");
                }
            	
            	if (labelObject.has("supplier_id")) {
                	item.label_supplier_id = labelObject.getInt("supplier_id");
                }
            	
            	if (labelObject.has("slug")) {
                	item.label_slug = labelObject.getString("slug");
                }
            }
            
            if (object.has("id")) {
            	item.id = object.getString("id");
            }
            
            if (object.has("title")) {
            	item.title = object.getString("title");
            }
            
            if (object.has("duration")) {
            	item.duration = object.getLong("duration");
            }
            
            if (object.has("released_at")) {
            	item.released_at = object.getString("released_at");
            }
            
            if (object.has("artist")) {
            	JSONObject artistObject = object.getJSONObject("artist");
            	
            	if (artistObject.has("name")) {
                	item.artist_name = artistObject.getString("name");
                }
            	
            	if (artistObject.has("id")) {
                	item.artist_id = artistObject.getString("id");
                }
            	
            	if (artistObject.has("albums_count")) {
                	item.artist_albums_count = artistObject.getInt("albums_count");
                }
            	
            	if (artistObject.has("slug")) {
                	item.artist_slug = artistObject.getString("slug");
                }
            }
            
            if (object.has("qobuz_id")) {
            	item.qobuz_id = object.getLong("qobuz_id");
            }
            
            if (object.has("purchasable")) {
            	item.purchasable = object.getBoolean("purchasable");
            }
            
            if (object.has("streamable")) {
            	item.streamable = object.getBoolean("streamable");
            }
            
            if (object.has("previewable")) {
            	item.previewable = object.getBoolean("previewable");
            }
            
            if (object.has("downloadable")) {
            	item.downloadable = object.getBoolean("downloadable");
            }
            
            if (object.has("sampleable")) {
            	item.sampleable = object.getBoolean("sampleable");
            }
            
            if (object.has("displayable")) {
            	item.displayable = object.getBoolean("displayable");
            }
            
            if (object.has("popularity")) {
            	item.popularity = object.getString("popularity");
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
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return item;
    }
    
    /**
     * Reads one artist of a similar-artists reply. Counts are kept as strings, and image is an
     * object of five sizes from small to mega. Null input gives null; a JSONException returns the
     * partly filled item.
     */
    private static QobuzBaseItem parseSimilarArtistItem(JSONObject object) {
        if (object == null)
            return null;

    	SimilarArtistItem item = new SimilarArtistItem();

        try {
            if (object.has("id")) {
            	item.id = object.getString("id");
            }

            if (object.has("name")) {
            	item.name = object.getString("name");
            }

            if (object.has("slug")) {
            	item.slug = object.getString("slug");
            }

            if (object.has("albums_count")) {
            	item.albums_count = object.getString("albums_count");
            }

            if (object.has("picture")) {
            	item.picture = object.getString("picture");
            }

            if (object.has("media_count")) {
            	item.media_count = object.getString("media_count");
            }

            if (object.has("hires")) {
            	item.hires = object.getBoolean("hires");
            }

            // The five image sizes are optional. An absent size leaves its field unset rather than
            // falling back to another size.
            if (object.has("image")) {
                JSONObject imageObject = object.getJSONObject("image");

                if (imageObject.has("small")) {
                	item.image_small = imageObject.getString("small");
                }

                if (imageObject.has("medium")) {
                	item.image_medium = imageObject.getString("medium");
                }

                if (imageObject.has("large")) {
                	item.image_large = imageObject.getString("large");
                }

                if (imageObject.has("extralarge")) {
                	item.image_extralarge = imageObject.getString("extralarge");
                }

                if (imageObject.has("mega")) {
                	item.image_mega = imageObject.getString("mega");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return item;
    }
    
    /**
     * Album reader behind parseAlbumList, used for the best-sellers and most-streamed lists. It
     * returns an empty item for null input and a partial one after a JSONException, never null.
     */
    private static QobuzBaseItem parseStreamingChartsItem(JSONObject object) {
    	QobuzStreamingChartsItem item = new QobuzStreamingChartsItem();

        if (object == null)
            return item;

        try {
            if (object.has("image")) {
                JSONObject imageObject = object.getJSONObject("image");

                if (imageObject.has("thumbnail")) {
                	item.image_thumbnail = imageObject.getString("thumbnail");
                }

                if (imageObject.has("small")) {
                	item.image_small = imageObject.getString("small");
                }

                if (imageObject.has("large")) {
                	item.image_large = imageObject.getString("large");
                }
            }

            if (object.has("media_count")) {
            	item.media_count = object.getInt("media_count");
            }

            if (object.has("artist")) {
            	JSONObject artistObject = object.getJSONObject("artist");

            	if (artistObject.has("name")) {
                	item.artist_name = artistObject.getString("name");
                }

            	if (artistObject.has("id")) {
                	item.artist_id = artistObject.getString("id");
                }

            	if (artistObject.has("albums_count")) {
                	item.artist_albums_count = artistObject.getInt("albums_count");
                }

            	if (artistObject.has("slug")) {
                	item.artist_slug = artistObject.getString("slug");
                }
            }

            if (object.has("label")) {
            	JSONObject labelObject = object.getJSONObject("label");

            	if (labelObject.has("name")) {
                	item.label_name = labelObject.getString("name");
                }

            	if (labelObject.has("id")) {
                	item.label_id = labelObject.getInt("id");
                }

            	if (labelObject.has("albums_count")) {
                	item.label_albums_count = labelObject.getInt("albums_count");
                }

            	if (labelObject.has("supplier_id")) {
                	item.label_supplier_id = labelObject.getInt("supplier_id");
                }

            	if (labelObject.has("slug")) {
                	item.label_slug = labelObject.getString("slug");
                }
            }

            if (object.has("released_at")) {
            	item.released_at = object.getString("released_at");
            }

            if (object.has("title")) {
            	item.title = object.getString("title");
            }

            if (object.has("qobuz_id")) {
            	item.qobuz_id = object.getLong("qobuz_id");
            }

            if (object.has("duration")) {
            	item.duration = object.getLong("duration");
            }

            if (object.has("tracks_count")) {
            	item.tracks_count = object.getInt("tracks_count");
            }

            if (object.has("popularity")) {
            	item.popularity = object.getString("popularity");
            }

            if (object.has("genre")) {
            	JSONObject genreObject = object.getJSONObject("genre");

            	if (genreObject.has("name")) {
                	item.genre_name = genreObject.getString("name");
                }

            	if (genreObject.has("id")) {
                	item.genre_id = genreObject.getInt("id");
                }

            	if (genreObject.has("color")) {
                	item.genre_color = genreObject.getString("color");
                }

            	if (genreObject.has("slug")) {
                	item.genre_slug = genreObject.getString("slug");
                }
            }

            if (object.has("id")) {
            	item.id = object.getString("id");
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

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return item;
    }

	/**
	 * Reads a playlist tag's four string keys. It returns null on a JSONException, and
	 * parsePlaylist then skips that tag.
	 */
	private static TagsItem parseTagsItem(JSONObject jsonObject) {
		if(jsonObject == null)
			return null;

		TagsItem item = new TagsItem();

		try {
			if(jsonObject.has("featured_tag_id"))
				item.featured_tag_id = jsonObject.getString("featured_tag_id");

			if(jsonObject.has("color"))
				item.color = jsonObject.getString("color");

			// getString keeps name_json as text. Even nested JSON in that key is stored as its
			// string form, not parsed.
			if(jsonObject.has("name_json"))
				item.name_json = jsonObject.getString("name_json");

			if(jsonObject.has("genre_id"))
				item.genre_id = jsonObject.getString("genre_id");

			return item;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads one track from a search or favorites reply, flattening composer, album (with genre
	 * path, image, label and artist) and performer. duration is read with getLong, so a
	 * non-numeric duration rejects the whole track, because any JSONException returns null here.
	 */
	private static SearchTracksItem parseSearchTracksItem(JSONObject jsonObject) {
		if(jsonObject == null)
			return null;

		SearchTracksItem item = new SearchTracksItem();

		try {
			if(jsonObject.has("id"))
				item.id = jsonObject.getString("id");


			JSONObject jsonComposerObject = null;
			if(jsonObject.has("composer")){
				jsonComposerObject = jsonObject.getJSONObject("composer");
				
				if(jsonComposerObject != null){
					if(jsonComposerObject.has("id"))
						item.composer_id = jsonComposerObject.getString("id");
					
					if(jsonComposerObject.has("name"))
						item.composer_name = jsonComposerObject.getString("name");
				}
			}

			if(jsonObject.has("title"))
				item.title = jsonObject.getString("title");

			if(jsonObject.has("performers"))
				item.performers = jsonObject.getString("performers");

			if(jsonObject.has("duration"))
				item.duration = jsonObject.getLong("duration");

			JSONObject jsonAlbumObject = null;
			if(jsonObject.has("album")){
				jsonAlbumObject = jsonObject.getJSONObject("album");
				if(jsonAlbumObject != null){
					
					if(jsonAlbumObject.has("tracks_count"))
						item.album_tracks_count = jsonAlbumObject.getString("tracks_count");
					
					JSONObject jsonAlbumGenreObject = null;
					if(jsonAlbumObject.has("genre")){
						jsonAlbumGenreObject = jsonAlbumObject.getJSONObject("genre");
						if(jsonAlbumGenreObject != null){
							
							JSONArray jsonGenrePathArray = null;
							// The album genre path is appended in order to album_genre_path. A
							// non-integer entry throws and loses the track.
							if(jsonAlbumGenreObject.has("path")){
								jsonGenrePathArray = jsonAlbumGenreObject.getJSONArray("path");
								if(jsonGenrePathArray != null){
									int size = jsonGenrePathArray.length();
									for(int idx = 0; idx < size; idx++){
										int pathValue = jsonGenrePathArray.getInt(idx);
										item.album_genre_path.add(pathValue);
									}
								}
							}
							
							if(jsonAlbumGenreObject.has("id"))
								item.album_genre_id = jsonAlbumGenreObject.getString("id");

							if(jsonAlbumGenreObject.has("slug"))
								item.album_genre_slug = jsonAlbumGenreObject.getString("slug");

							if(jsonAlbumGenreObject.has("color"))
								item.album_genre_color = jsonAlbumGenreObject.getString("color");

							if(jsonAlbumGenreObject.has("name"))
								item.album_genre_name = jsonAlbumGenreObject.getString("name");
							
						}
					}

					JSONObject jsonAlbumImageObject = null;
					if(jsonAlbumObject.has("image")){
						
						jsonAlbumImageObject = jsonAlbumObject.getJSONObject("image");
						if(jsonAlbumImageObject != null){
							
							if(jsonAlbumImageObject.has("small"))
								item.album_image_small = jsonAlbumImageObject.getString("small");

							if(jsonAlbumImageObject.has("large"))
								item.album_image_large = jsonAlbumImageObject.getString("large");

							if(jsonAlbumImageObject.has("thumbnail"))
								item.album_image_thumbnail = jsonAlbumImageObject.getString("thumbnail");

						}
					}

					if(jsonAlbumObject.has("media_count"))
						item.album_media_count = jsonAlbumObject.getString("media_count");

					JSONObject jsonAlbumLabelObject = null;
					if(jsonAlbumObject.has("label")){
						jsonAlbumLabelObject = jsonAlbumObject.getJSONObject("label");
						if(jsonAlbumLabelObject != null){
							
							if(jsonAlbumLabelObject.has("id"))
								item.album_label_id = jsonAlbumLabelObject.getString("id");

							if(jsonAlbumLabelObject.has("slug"))
								item.album_label_slug = jsonAlbumLabelObject.getString("slug");

							if(jsonAlbumLabelObject.has("supplier_id"))
								item.album_label_supplier_id = jsonAlbumLabelObject.getString("supplier_id");
							
							if(jsonAlbumLabelObject.has("albums_count"))
								item.album_label_albums_count = jsonAlbumLabelObject.getString("albums_count");
							
							if(jsonAlbumLabelObject.has("name"))
								item.album_label_name = jsonAlbumLabelObject.getString("name");

							
						}
					}

					// The album id is stored in AlbumId, not in an album_-prefixed field like the
					// other album keys.
					if(jsonAlbumObject.has("id"))
						item.AlbumId = jsonAlbumObject.getString("id");

					if(jsonAlbumObject.has("released_at"))
						item.album_released_at = jsonAlbumObject.getString("released_at");

					if(jsonAlbumObject.has("title"))
						item.album_title = jsonAlbumObject.getString("title");

					if(jsonAlbumObject.has("duration"))
						item.album_duration = jsonAlbumObject.getString("duration");

					JSONObject jsonAlbumArtistObject = null;
					if(jsonAlbumObject.has("artist")){
						jsonAlbumArtistObject = jsonAlbumObject.getJSONObject("artist");
						
						if(jsonAlbumArtistObject != null){
												
							if(jsonAlbumArtistObject.has("id"))
								item.album_artist_id = jsonAlbumArtistObject.getString("id");
	
							if(jsonAlbumArtistObject.has("slug"))
								item.album_artist_slug = jsonAlbumArtistObject.getString("slug");
	
							if(jsonAlbumArtistObject.has("albums_count"))
								item.album_artist_albums_count = jsonAlbumArtistObject.getString("albums_count");
	
							if(jsonAlbumArtistObject.has("name"))
								item.album_artist_name = jsonAlbumArtistObject.getString("name");
	
						}
					}

					if(jsonAlbumObject.has("qobuz_id"))
						item.album_qobuz_id = jsonAlbumObject.getString("qobuz_id");

					if(jsonAlbumObject.has("purchasable"))
						item.album_purchasable = jsonAlbumObject.getBoolean("purchasable");

					if(jsonAlbumObject.has("streamable"))
						item.album_streamable = jsonAlbumObject.getBoolean("streamable");

					if(jsonAlbumObject.has("previewable"))
						item.album_previewable = jsonAlbumObject.getBoolean("previewable");

					if(jsonAlbumObject.has("sampleable"))
						item.album_sampleable = jsonAlbumObject.getBoolean("sampleable");

					if(jsonAlbumObject.has("downloadable"))
						item.album_downloadable = jsonAlbumObject.getBoolean("downloadable");

					if(jsonAlbumObject.has("displayable"))
						item.album_displayable = jsonAlbumObject.getBoolean("displayable");

					if(jsonAlbumObject.has("purchasable_at"))
						item.album_purchasable_at = jsonAlbumObject.getString("purchasable_at");

					if(jsonAlbumObject.has("popularity"))
						item.album_popularity = jsonAlbumObject.getString("popularity");

					if(jsonAlbumObject.has("streamable_at"))
						item.album_streamable_at = jsonAlbumObject.getString("streamable_at");

					if(jsonAlbumObject.has("maximum_sampling_rate"))
						item.album_maximum_sampling_rate = jsonAlbumObject.getString("maximum_sampling_rate");

					if(jsonAlbumObject.has("maximum_bit_depth"))
						item.album_maximum_bit_depth = jsonAlbumObject.getString("maximum_bit_depth");

				}
			}

			// Performer id and name are flattened like the composer block above. Either block may
			// be absent without affecting the rest.
			JSONObject jsonPerformerObject = null;
			if(jsonObject.has("performer")){
				
				jsonPerformerObject = jsonObject.getJSONObject("performer");
				if(jsonPerformerObject != null){
					
					if(jsonPerformerObject.has("id"))
						item.performer_id = jsonPerformerObject.getString("id");
					
					if(jsonPerformerObject.has("name"))
						item.performer_name = jsonPerformerObject.getString("name");
					
				}
			}

			if(jsonObject.has("media_number"))
				item.media_number = jsonObject.getString("media_number");

			if(jsonObject.has("copyright"))
				item.copyright = jsonObject.getString("copyright");

			if(jsonObject.has("track_number"))
				item.track_number = jsonObject.getString("track_number");

			if(jsonObject.has("version"))
				item.version = jsonObject.getString("version");

			if(jsonObject.has("purchasable"))
				item.purchasable = jsonObject.getBoolean("purchasable");

			if(jsonObject.has("streamable"))
				item.streamable = jsonObject.getBoolean("streamable");

			if(jsonObject.has("previewable"))
				item.previewable = jsonObject.getBoolean("previewable");

			if(jsonObject.has("sampleable"))
				item.sampleable = jsonObject.getBoolean("sampleable");

			if(jsonObject.has("downloadable"))
				item.downloadable = jsonObject.getBoolean("downloadable");

			if(jsonObject.has("displayable"))
				item.displayable = jsonObject.getBoolean("displayable");

			if(jsonObject.has("purchasable_at"))
				item.purchasable_at = jsonObject.getString("purchasable_at");

			if(jsonObject.has("streamable_at"))
				item.streamable_at = jsonObject.getString("streamable_at");

			if(jsonObject.has("maximum_sampling_rate"))
				item.maximum_sampling_rate = jsonObject.getString("maximum_sampling_rate");

			if(jsonObject.has("maximum_bit_depth"))
				item.maximum_bit_depth = jsonObject.getString("maximum_bit_depth");
			
			if(jsonObject.has("hires"))
				item.hires = jsonObject.getBoolean("hires");

			return item;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the artist part of an artist/get reply: counts as strings, a five-size image object,
	 * and a biography with summary and content. Null input gives null; a JSONException returns the
	 * fields read so far. getArtistAlbums attaches the album list afterwards.
	 */
	private static QobuzBaseItem parseArtistAlbumItem(JSONObject jsonObject) {
		if(jsonObject == null)
			return null;

		ArtistAlbumItem item = new ArtistAlbumItem();

		try {
			if(jsonObject.has("picture"))
				item.picture = jsonObject.getString("picture");

			if(jsonObject.has("id"))
				item.id = jsonObject.getString("id");

			if(jsonObject.has("albums_as_primary_composer_count"))
				item.albums_as_primary_composer_count = jsonObject.getString("albums_as_primary_composer_count");

			if(jsonObject.has("albums_count"))
				item.albums_count = jsonObject.getString("albums_count");

			if(jsonObject.has("albums_as_primary_artist_count"))
				item.albums_as_primary_artist_count = jsonObject.getString("albums_as_primary_artist_count");

			if(jsonObject.has("name"))
				item.name = jsonObject.getString("name");

			JSONObject jsonImageObject = null;
			if(jsonObject.has("image")){
				
				jsonImageObject = jsonObject.getJSONObject("image");
				
				if(jsonImageObject.has("small"))
					item.image_small = jsonImageObject.getString("small");
				
				if(jsonImageObject.has("medium"))
					item.image_medium = jsonImageObject.getString("medium");
				
				if(jsonImageObject.has("large"))
					item.image_large = jsonImageObject.getString("large");
				
				if(jsonImageObject.has("extralarge"))
					item.image_extralarge = jsonImageObject.getString("extralarge");
				
				if(jsonImageObject.has("mega"))
					item.image_mega = jsonImageObject.getString("mega");
				
			}

			if(jsonObject.has("slug"))
				item.slug = jsonObject.getString("slug");

			// Biography summary and content are both kept as text, as the reply gives them.
			JSONObject jsonBiographyObject = null;
			if(jsonObject.has("biography")){
				
				jsonBiographyObject = jsonObject.getJSONObject("biography");
				
				if(jsonBiographyObject.has("summary"))
					item.biography_summary = jsonBiographyObject.getString("summary");
				
				if(jsonBiographyObject.has("content"))
					item.biography_content = jsonBiographyObject.getString("content");
				
			}

			// media_count is the only numeric read here and is read last, so a bad value keeps
			// every other field.
			if(jsonObject.has("media_count"))
				item.media_count = jsonObject.getInt("media_count");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return item;
	}

	/**
	 * Reads the user's credential block into a QobuzCredentialItem: id, label (stored in lable),
	 * description, and the boolean streaming rights under parameters. A null object gives an empty
	 * item, but a JSONException gives null. parseUserInfo then leaves credentialItem unassigned.
	 */
	private static QobuzCredentialItem parseCredentialItem(JSONObject jsonObject) {
		QobuzCredentialItem item = new QobuzCredentialItem();

		if(jsonObject == null)
			return item;

		try {
			if(jsonObject.has("id"))
				item.id = jsonObject.getString("id");

			if(jsonObject.has("label"))
				item.lable = jsonObject.getString("label");

			if(jsonObject.has("description"))
				item.description = jsonObject.getString("description");

			JSONObject jsonParamsObject = null;

			// Each streaming right is read only when present, so an absent key leaves that right
			// at its default in the item.
			if(jsonObject.has("parameters")){
				jsonParamsObject = jsonObject.getJSONObject("parameters");

				if(jsonParamsObject.has("lossy_streaming"))
					item.parameters_lossy_streaming = jsonParamsObject.getBoolean("lossy_streaming");

				if(jsonParamsObject.has("lossless_streaming"))
					item.parameters_lossless_streaming = jsonParamsObject.getBoolean("lossless_streaming");

				if(jsonParamsObject.has("hires_streaming"))
					item.parameters_hires_streaming = jsonParamsObject.getBoolean("hires_streaming");

				if(jsonParamsObject.has("hires_purchases_streaming"))
					item.parameters_hires_purchases_streaming = jsonParamsObject.getBoolean("hires_purchases_streaming");

				if(jsonParamsObject.has("mobile_streaming"))
					item.parameters_mobile_streaming = jsonParamsObject.getBoolean("mobile_streaming");

				if(jsonParamsObject.has("offline_streaming"))
					item.parameters_offline_streaming = jsonParamsObject.getBoolean("offline_streaming");

				if(jsonParamsObject.has("hfp_purchase"))
					item.parameters_hfp_purchase = jsonParamsObject.getBoolean("hfp_purchase");

				if(jsonParamsObject.has("label"))
					item.parameters_label = jsonParamsObject.getString("label");

				if(jsonParamsObject.has("short_label"))
					item.parameters_short_label = jsonParamsObject.getString("short_label");
			}
		} catch (JSONException e) {
			return null;
		}

		return item;
	}

	/**
	 * Reads playlists.items through parsePlaylist into a fresh list. The list comes back empty,
	 * never null, when the playlists block or its items are missing. A JSONException keeps the
	 * playlists parsed before it.
	 */
	private static List<QobuzBaseItem> parsePlaylistItems(JSONObject jsonObject) {
		List<QobuzBaseItem> items = new ArrayList<QobuzBaseItem>();
		
		if(jsonObject == null)
			return items;

		try {
			JSONObject JsonPlaylistObject = null;
			if(jsonObject.has("playlists"))
				JsonPlaylistObject = jsonObject.getJSONObject("playlists");
			
			if(JsonPlaylistObject == null ||  JsonPlaylistObject.toString().equals("null"))
				return items;
		
			JSONArray jsonArray = null;
			if(JsonPlaylistObject.has("items")){
				jsonArray = JsonPlaylistObject.getJSONArray("items");
			
			if(jsonArray != null){
				int size = jsonArray.length();
				
				for(int i = 0; i < size; i++){
					JSONObject jsonItemObject = jsonArray.getJSONObject(i);
					if(jsonItemObject == null)
						continue;
					
					QobuzBaseItem item = parsePlaylist(jsonItemObject);
					if(item == null)
						continue;
					
					items.add(item);
				}
			}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return items;
	}

	/**
	 * Reads albums.items with parseStreamingChartsItem. The result is never null: it is empty when
	 * albums or items is absent, and a JSONException keeps the entries before it.
	 * getFeaturedAlbums(offset, limit) and getMostStreamedAlbums use it for cached and fresh
	 * replies.
	 */
	private static List<QobuzBaseItem> parseAlbumList(JSONObject jsonObject) {
		List<QobuzBaseItem> items = new ArrayList<QobuzBaseItem>();
		
		if(jsonObject == null) {
			return items;
		}
		
		try {
			JSONObject JsonPlaylistObject = null;
			if(jsonObject.has("albums")){
				JsonPlaylistObject = jsonObject.getJSONObject("albums");
			}
			
			if (JsonPlaylistObject==null) { //no items
				return items;
			}
			
			JSONArray jsonArray = null;
			if( JsonPlaylistObject.has("items")) {
				jsonArray = JsonPlaylistObject.getJSONArray("items");
			}
			
			if (jsonArray==null) {
				return items;
			}else {
				int size = jsonArray.length();
				for(int i = 0; i < size; i++){
					JSONObject jsonItemObject = jsonArray.getJSONObject(i);
					
					QobuzBaseItem item = parseStreamingChartsItem(jsonItemObject);
					if(item == null) {
						continue;
					}else {
						items.add(item);
					}
					
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return items;
	}

	/**
	 * Same walk as parseAlbumList, but each entry becomes a QobuzDownloadChartsItem through
	 * parseDownloadChart. The same empty-list rules apply.
	 */
	private static List<QobuzBaseItem> parseDownloadChartList(JSONObject jsonObject) {
		List<QobuzBaseItem> items = new ArrayList<QobuzBaseItem>();
		
		if(jsonObject == null) {
			return items;
		}
		
		try {
			JSONObject JsonPlaylistObject = null;
			if(jsonObject.has("albums")){
				JsonPlaylistObject = jsonObject.getJSONObject("albums");
			}
			
			if (JsonPlaylistObject==null) { //no items
				return items;
			}
			
			JSONArray jsonArray = null;
			if( JsonPlaylistObject.has("items")) {
				jsonArray = JsonPlaylistObject.getJSONArray("items");
			}
			
			if (jsonArray==null) {
				return items;
			}else {
				int size = jsonArray.length();
				for(int i = 0; i < size; i++){
					JSONObject jsonItemObject = jsonArray.getJSONObject(i);
					
					QobuzBaseItem item = parseDownloadChart(jsonItemObject);
					if(item == null) {
						continue;
					}else {
						items.add(item);
					}
					
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return items;
	}

	/**
	 * Same shape as parseAlbumList, but each entry goes through parseSearchAlbum.
	 */
	private static List<QobuzBaseItem> parseAlbumItemList(JSONObject jsonObject) {
		// The returned list is never null. parseSearchAlbum gives null for an unreadable album,
		// and that album is skipped while the loop continues.
		List<QobuzBaseItem> items = new ArrayList<QobuzBaseItem>();
		
		if(jsonObject == null) {
			return items;
		}
		
		try {
			JSONObject JsonPlaylistObject = null;
			if(jsonObject.has("albums")){
				JsonPlaylistObject = jsonObject.getJSONObject("albums");
			}
			
			if (JsonPlaylistObject==null) { //no items
				return items;
			}
			
			JSONArray jsonArray = null;
			if( JsonPlaylistObject.has("items")) {
				jsonArray = JsonPlaylistObject.getJSONArray("items");
			}
			
			if (jsonArray==null) {
				return items;
			}else {
				int size = jsonArray.length();
				for(int i = 0; i < size; i++){
					JSONObject jsonItemObject = jsonArray.getJSONObject(i);
					
					QobuzBaseItem item = parseSearchAlbum(jsonItemObject);
					if(item == null) {
						continue;
					}else {
						items.add(item);
					}
					
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return items;
	}

	/**
	 * Reads albums.items with parseSelectedByTheMediaItem, giving QobuzSelectedByTheMediaItem
	 * entries. The list is empty when albums or items is missing and partial after a
	 * JSONException.
	 */
	private static List<QobuzBaseItem> parseSelectedByTheMediaList(JSONObject jsonObject) {
		List<QobuzBaseItem> items = new ArrayList<QobuzBaseItem>();
		
		if(jsonObject == null) {
			return items;
		}
		
		try {
			JSONObject JsonPlaylistObject = null;
			if(jsonObject.has("albums")){
				JsonPlaylistObject = jsonObject.getJSONObject("albums");
			}
			
			if (JsonPlaylistObject==null) { //no items
				return items;
			}
			
			JSONArray jsonArray = null;
			if( JsonPlaylistObject.has("items")) {
				jsonArray = JsonPlaylistObject.getJSONArray("items");
			}
			
			if (jsonArray==null) {
				return items;
			}else {
				int size = jsonArray.length();
				for(int i = 0; i < size; i++){
					JSONObject jsonItemObject = jsonArray.getJSONObject(i);
					
					QobuzBaseItem item = parseSelectedByTheMediaItem(jsonItemObject);
					if(item == null) {
						continue;
					}else {
						items.add(item);
					}
					
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return items;
	}

	/**
	 * Same shape as parseAlbumList, but each entry goes through parseSelectedByQobuzItem.
	 */
	private static List<QobuzBaseItem> parseSelectedByQobuzList(JSONObject jsonObject) {
		// Gives QobuzSelectedByQobuzItem entries and never returns null. An entry that does not
		// parse fully still appears, filled up to the failing key.
		List<QobuzBaseItem> items = new ArrayList<QobuzBaseItem>();
		
		if(jsonObject == null) {
			return items;
		}
		
		try {
			JSONObject JsonPlaylistObject = null;
			if(jsonObject.has("albums")){
				JsonPlaylistObject = jsonObject.getJSONObject("albums");
			}
			
			if (JsonPlaylistObject==null) { //no items
				return items;
			}
			
			JSONArray jsonArray = null;
			if( JsonPlaylistObject.has("items")) {
				jsonArray = JsonPlaylistObject.getJSONArray("items");
			}
			
			if (jsonArray==null) {
				return items;
			}else {
				int size = jsonArray.length();
				for(int i = 0; i < size; i++){
					JSONObject jsonItemObject = jsonArray.getJSONObject(i);
					
					QobuzBaseItem item = parseSelectedByQobuzItem(jsonItemObject);
					if(item == null) {
						continue;
					}else {
						items.add(item);
					}
					
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return items;
	}

	/**
	 * Wraps an album/get reply as a list for getAlbumDetail. parseNewReleaseDetail returns null
	 * only for null input, so any parsed reply gives exactly one NewReleaseDetailItem.
	 */
	private static List<QobuzBaseItem> parseSingleItemList(JSONObject jsonObject) {
		List<QobuzBaseItem> items = new ArrayList<QobuzBaseItem>();
		
		QobuzBaseItem item = parseNewReleaseDetail(jsonObject);
		if(item != null) {
			items.add(item);
		}
		return items;
	}

	/**
	 * Folds a catalog/search reply into one SearchMainItem. Each of the five blocks (artists,
	 * tracks, albums, articles, playlists) is attached only when its parser returns data with at
	 * least one entry; it then sets bExistData plus its own flag. For example, a reply whose only
	 * non-empty block is tracks ends with bExistData and bExistTracks true and the rest false.
	 */
	private static List<QobuzBaseItem> parseSearchResults(JSONObject jsonObject) {
		if(jsonObject == null)
			return null;
		
		List<QobuzBaseItem> items = new ArrayList<QobuzBaseItem>();
		
		SearchMainItem mainItem = null;
		
		try {
			mainItem = new SearchMainItem();
			
			if(jsonObject.has("query")) {
				mainItem.query = jsonObject.getString("query");
			}
			
			//artists
			JSONObject artistsJsonObject = null;
			if( jsonObject.has("artists")){
				
				artistsJsonObject = jsonObject.getJSONObject("artists");
				SearchArtistsData artistsData = parseSearchArtistsData(artistsJsonObject);
				// The null and size checks cover both ways a block can be empty: the parser
				// returned null for missing items, or it rejected every entry.
				if( artistsData != null && artistsData.mArtistsItemList != null && (artistsData.mArtistsItemList.size() > 0) ) {
					mainItem.bExistData = true;
					mainItem.bExistArtists = true;
					mainItem.artistsData = artistsData;
				}
			}
			
			//tracks
			JSONObject tracksJsonObject = null;
			if( jsonObject.has("tracks")){
				
				tracksJsonObject = jsonObject.getJSONObject("tracks");
				SearchTracksData tracksData = parseSearchTracksData(tracksJsonObject);
				if( tracksData != null && tracksData.mTracksItemList != null && (tracksData.mTracksItemList.size() > 0) ) {
					mainItem.bExistData = true;
					mainItem.bExistTracks = true;
					mainItem.tracksData = tracksData;
				}
			}
			
			//albums
			JSONObject albumsJsonObject = null;
			if( jsonObject.has("albums")){
				
				albumsJsonObject = jsonObject.getJSONObject("albums");
				SearchAlbumsData albumsData = parseSearchAlbums(albumsJsonObject);
				if( albumsData != null && albumsData.mAlbumItemsList != null && (albumsData.mAlbumItemsList.size() > 0) ) {
					mainItem.bExistData = true;
					mainItem.bExistAlbums = true;
					mainItem.albumsData = albumsData;
				}
			}
			
			//articles
			JSONObject articlesJsonObject = null;
			if( jsonObject.has("articles")){
				
				articlesJsonObject = jsonObject.getJSONObject("articles");
				SearchArticlesData articlesData = parseSearchArticles(articlesJsonObject);
				if( articlesData != null && articlesData.mArticlesItemList != null && (articlesData.mArticlesItemList.size() > 0) ) {
					mainItem.bExistData = true;
					mainItem.bExistArticles = true;
					mainItem.articlesData = articlesData;
				}
			}
			
			//playlists
			JSONObject playlistsJsonObject = null;
			if( jsonObject.has("playlists")){
				
				playlistsJsonObject = jsonObject.getJSONObject("playlists");
				SearchPlaylistsData playlistsData = parseSearchPlaylistsData(playlistsJsonObject);
				if( playlistsData != null && playlistsData.mPlaylistsItemsList != null && (playlistsData.mPlaylistsItemsList.size() > 0) ) {
					mainItem.bExistData = true;
					mainItem.bExistPlaylists = true;
					mainItem.playlistsData = playlistsData;
				}
			}
			
			// The main item is added only after all five blocks. A JSONException in any block
			// skips the add and leaves the list empty, not null.
			items.add(mainItem);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		
		return items;
	}

	/**
	 * Reads the genres block's items through parseGenre. Returns null for null input, for a
	 * missing items key, or after a JSONException. A bad genre caught inside parseGenre is only
	 * skipped.
	 */
	private static List<QobuzBaseItem> parseGenresList(JSONObject jsonObject) {
		if(jsonObject == null)
			return null;
		
		try {
	
			JSONArray jsonArray = null;
			if(jsonObject.has("items")){
				jsonArray = jsonObject.getJSONArray("items");
				if(jsonArray == null)
					return null;
				
				List<QobuzBaseItem> items = new ArrayList<QobuzBaseItem>();
			
				int size = jsonArray.length();
				for(int i = 0; i < size; i++){
					JSONObject jsonItemObject = jsonArray.getJSONObject(i);
				
					GenresItem item = parseGenre(jsonItemObject);
					
					if(item != null)
						items.add(item);
				}
				
				return items;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Builds one QobuzPurchasesItem holding separate album and track lists from the albums and
	 * tracks blocks. An absent block leaves its list unassigned, and either list can be null by
	 * the rules of its list parser.
	 */
	private static QobuzBaseItem parsePurchases(JSONObject jsonObject) {
		if(jsonObject == null) {
			return null;
		}
		try {
			QobuzPurchasesItem item = new QobuzPurchasesItem();
			if(jsonObject.has("albums")) {
				item.mPurchasesAlbumList = parsePurchasesAlbumList( jsonObject.getJSONObject("albums") );
			}
			if(jsonObject.has("tracks")) {
				item.mPurchasesTrackList = parsePurchasesTrackList( jsonObject.getJSONObject("tracks") );
			}
			return item;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}

    /**
     * Description : 用户信息callback
     * Receives the parsed user info, or the throwable that stopped it.
     */
    public interface QobuzUserCallback {
        /**
         * login and fetchUserInfo pass parseUserInfo's result here, and logout passes
         * parseStatusMsg's result. Either can be null when the Result text is not valid JSON.
         */
        void onUserInfo(QobuzGetUserInfoItem obj);
        /**
         * Receives a new Exception in every case shown. login and logout use fixed messages,
         * fetchUserInfo copies the device error's message, and an empty Result gets its own
         * message.
         */
        void onError(Throwable error);
    }

    /**
     * Reads artists.items of a similar-artists reply through parseSimilarArtistItem. Returns null
     * for null input or a missing artists or items key; after a JSONException it returns the
     * artists parsed so far. The JSONArray overload of the same name uses parseSearchArtistsItem
     * instead.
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
     * Builds NewReleaseDetailTracks entries from response.items for album details. A missing items
     * key gives an empty list. A JSONException anywhere returns null and drops every track already
     * built.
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
                    if(obj != null){
                        NewReleaseDetailTracks track = new NewReleaseDetailTracks();
                        if (obj.has("id")) {
                            track.id = obj.getString("id");
                        }

                        // Composer and performer are flattened into id and name fields on the
                        // track, as in the other track parsers.
                        if (obj.has("composer")) {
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
                        // Each entry is added even if it carries none of the keys, so the list
                        // length matches the number of items.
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
     * Reads albums.items through parseSearchAlbum for getNewReleases and the genre-id overload of
     * getFeaturedAlbums. The list is never null: null input, a missing albums block or a missing
     * items key all give an empty list, and a JSONException keeps the entries before it.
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

                // Entries that parseSearchAlbum turns into null are skipped, so the list can be
                // shorter than the JSON array.
                QobuzBaseItem baseItem = parseSearchAlbum(item);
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

        SearchAlbumsItem albumsItem = new SearchAlbumsItem();
        try {
            if (obj.has("id")) {
                albumsItem.id = obj.getString("id");
            }
            if (obj.has("genre")) {
                JSONObject gener = obj.getJSONObject("genre");
                if (gener != null) {
                    // Genre path ints are appended in order to genre_path. A non-integer entry
                    // loses the album.
                    if (gener.has("path")) {
                        JSONArray paths = gener.getJSONArray("path");
                        if (paths != null) {
                            int pathCount = paths.length();
                            for (int j = 0; j < pathCount; j++) {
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
            // getLong is the one numeric read that can reject an album. For example, a duration of
            // 245 is accepted, while text that is not a number returns null from the whole method.
            if (obj.has("duration")) {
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
     * Reads one album of an artist/get reply into ArtistAlbumTracks, with every number as a
     * string. Null input yields an empty item, while a JSONException yields null, which
     * parseItems(JSONArray) then skips.
     */
    private static QobuzBaseItem parseArtistAlbum(JSONObject item) {
        ArtistAlbumTracks albumItem = new ArtistAlbumTracks();

        if (item == null) {
            return albumItem;
        }

        try {
            if (item.has("image")) {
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
     * Reads one album into a QobuzDownloadChartsItem with typed numbers: counts and ids via
     * getInt, duration and qobuz_id via getLong. It returns an empty item for null and a partial
     * item after a JSONException, never null.
     */
    private static QobuzBaseItem parseDownloadChart(JSONObject item) {
        QobuzDownloadChartsItem chartsItem = new QobuzDownloadChartsItem();

        if (item == null) {
            return chartsItem;
        }

        try {
            if (item.has("tracks_count")) {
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
     * array. Otherwise it returns whatever parseAlbums produces for the array.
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
                return mSections;
            }
            // items is a JSONArray, so this resolves to parseAlbums(JSONArray). That overload
            // reads each entry with parseSearchAlbum and stops at the first entry that is not an
            // object.
            mSections = parseAlbums(items);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mSections;
    }

    /**
     * Same contract as parseItems, with the array handed to parseArtists.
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

            // This picks the JSONArray overload of parseArtists. Favorite artists therefore become
            // SearchArtistsItem entries, not the SimilarArtistItem entries of the JSONObject
            // overload.
            mSections = parseArtists(items);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mSections;
    }

    /**
     * Same contract as parseItems, with the array handed to parseTracks.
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

            // This picks parseTracks(JSONArray), so favorite tracks become SearchTracksItem
            // entries rather than NewReleaseDetailTracks.
            mSections = parseTracks(items);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mSections;
    }

    /**
     * Requests best-selling featured albums for the session's genre ids. Both cached and fresh
     * bodies are parsed with parseAlbumList into QobuzStreamingChartsItem entries. Transport
     * failures report -1004 and unparseable JSON reports 500. callback must be non-null, because
     * the cached path and the success path call it without a check.
     */
    public static void getFeaturedAlbums(int offset, int limit, QobuzListCallback callback) {

        String genreIds = QobuzSession.getInstance().getGenreIds();
        String urlTmpl = "https://www.qobuz.com/api.json/0.2/album/getFeatured?type=best-sellers&app_id=%s&offset=%d&limit=%d&genre_ids=%s&user_auth_token=%s";
        // The URL carries offset, limit, genre ids and the token, and it is also the cache key. A
        // different page, genre set or user therefore has its own cache entry; for example offset
        // 0 and offset 20 are stored apart.
        final String url = String.format(urlTmpl, QobuzAppConfig.appId, offset, limit, genreIds, getAuthToken());

        // a cached response is delivered first; the request below still refreshes it
        QobuzRequestBody reqBody = QobuzRequestCache.getInstance().get(url);
        // A cached entry is used only when its searchUrl is non-empty. An entry without one is
        // ignored, and only the network reply reaches the callback.
        if (reqBody != null && reqBody.searchUrl != null) {
            if (reqBody.searchUrl != null && reqBody.searchUrl.length() > 0) {
                // new String(bytes) decodes with the platform default charset, the same one
                // getBytes used when the body was stored.
                String content = new String(reqBody.content);
                try {
                    JSONObject jobject = new JSONObject(content);
                    List<QobuzBaseItem> list = parseAlbumList(jobject);
                    callback.onSuccess(list);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(new Exception("json error"), 500);
                }
            }
        }

        // The token is masked before logging. replaceAll swaps everything after user_auth_token=
        // up to the next & for ***, so a URL ending in user_auth_token=T1 is logged ending in
        // user_auth_token=***.
        AppLogger.info("MUZO-UI", "request url = " + url.replaceAll("user_auth_token=[^&]*", "user_auth_token=***"));

        // getHttpListeners supplies the request headers. The reply arrives later in one of the two
        // callbacks below, after this method has returned.
        HttpClient3.getInstance().get(getHttpListeners(), url, new ResponseCallback() {

            @Override
            public void onFailure(Exception error) {
                if (callback != null) {
                    callback.onError(error, -1004);
                }
            }

            @Override
            public void onSuccess(Object result) {
                // A null result is routed through onFailure, so the caller sees -1004 just as for
                // a transport failure.
                if (result == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                HttpResponse2 httpResponse2 = (HttpResponse2) result;
                if (httpResponse2 == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                try {
                    String content = httpResponse2.body;
                    // The raw body is stored under the request URL before parsing. The next call
                    // with the same URL replays exactly this text through the same parser.
                    QobuzRequestBody qrb = new QobuzRequestBody();
                    qrb.searchUrl = url;
                    qrb.content = content.getBytes();
                    QobuzRequestCache.getInstance().put(qrb);

                    JSONObject jobject = new JSONObject(content);
                    List<QobuzBaseItem> list= parseAlbumList(jobject);
                    callback.onSuccess(list);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON error in the fresh body reports status 500 with the parser's message.
                    // A JSON error in the cached body reports "json error".
                    callback.onError(new Exception(e.getMessage()), 500);
                }

            }
        });
    }


    /**
     * Fetches featured editor-picked playlists for the session's genre ids. Both paths use
     * parsePlaylistItems, so the callback receives an empty list rather than null when no
     * playlists come back. Transport failures report -1002.
     */
    public static void getFeaturedPlaylists(int offset, int limit, QobuzListCallback callback) {

        String genreIds = QobuzSession.getInstance().getGenreIds();

        String urlTmpl = "https://www.qobuz.com/api.json/0.2/playlist/getFeatured?type=editor-picks&app_id=%s&offset=%d&limit=%d&genre_ids=%s&user_auth_token=%s";
        // The URL, token included, is the cache key here as well. Logging in as another user
        // therefore misses entries cached for the previous one.
        final String url = String.format(urlTmpl, QobuzAppConfig.appId, offset, limit, genreIds, getAuthToken());

        // a cached response is delivered first; the request below still refreshes it
        QobuzRequestBody reqBody = QobuzRequestCache.getInstance().get(url);
        if (reqBody != null && reqBody.searchUrl != null) {
            if (reqBody.searchUrl != null && reqBody.searchUrl.length() > 0) {
                String content = new String(reqBody.content);
                try {
                    JSONObject jobject = new JSONObject(content);
                    List<QobuzBaseItem> list = parsePlaylistItems(jobject);
                    callback.onSuccess(list);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(new Exception("json error"), 500);
                }
            }
        }

        AppLogger.info("MUZO-UI", "searchQobuzPlaylists url = " + url.replaceAll("user_auth_token=[^&]*", "user_auth_token=***"));

        HttpClient3.getInstance().get(getHttpListeners(), url, new ResponseCallback() {

            @Override
            public void onFailure(Exception error) {
                if (callback != null) {
                    callback.onError(error, -1002);
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                HttpResponse2 httpResponse2 = (HttpResponse2) result;
                if (httpResponse2 == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                try {
                    String content = httpResponse2.body;

                    QobuzRequestBody qrb = new QobuzRequestBody();
                    qrb.searchUrl = url;
                    qrb.content = content.getBytes();
                    QobuzRequestCache.getInstance().put(qrb);

                    JSONObject jobject = new JSONObject(content);
                    // Each playlist is a QobuzPlaylistItem with its tags, genres and positional
                    // image arrays filled as described for parsePlaylist.
                    List<QobuzBaseItem> list = parsePlaylistItems(jobject);
                    callback.onSuccess(list);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(new Exception(e.getMessage()), 500);
                }
            }
        });
    }

    /**
     * Runs a catalog search across artists, tracks, albums, articles and playlists, and delivers a
     * list holding one SearchMainItem. Nothing is read from or written to the cache, so each call
     * costs a request. Transport failures report -1008.
     */
    public static void searchCatalog(int offset, int limit, String key, final QobuzListCallback callback) {
        String urlTmpl = "https://www.qobuz.com/api.json/0.2/catalog/search?limit=%d&offset=%d&query=%s&app_id=%s&user_auth_token=%s";
        String encodeText = "";
        try {
            // URLEncoder uses form encoding, so "miles davis" becomes "miles+davis". If encoding
            // throws, the empty string set above is sent as the query.
            encodeText = URLEncoder.encode(key, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Arguments follow this template's order, with limit before offset. The album and track
        // searches below put the query before limit.
        String url = String.format(urlTmpl, limit, offset, encodeText, QobuzAppConfig.appId, getAuthToken());
        AppLogger.info("MUZO-UI", "searchForQuery url = " + url.replaceAll("user_auth_token=[^&]*", "user_auth_token=***"));

        HttpClient3.getInstance().get(getHttpListeners(), url, new ResponseCallback() {

            @Override
            public void onFailure(Exception error) {
                if (callback != null) {
                    callback.onError(error, -1008);
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                HttpResponse2 httpResponse2 = (HttpResponse2) result;
                if (httpResponse2 == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                try {
                    String content = httpResponse2.body;

                    JSONObject jobject = new JSONObject(content);
                    // parseSearchResults answers with a one-item list for any readable object.
                    // Callers check the SearchMainItem flags to see which blocks held results.
                    List<QobuzBaseItem> list = parseSearchResults(jobject);
                    callback.onSuccess(list);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(new Exception(e.getMessage()), 500);
                }
            }
        });
    }

    /**
     * Searches albums only, with no cache. A reply without an albums block gives onSuccess(null).
     * Otherwise the list holds one SearchAlbumsData, or is empty when parseSearchAlbums found no
     * items. Transport failures report -1012.
     */
    public static void searchAllAlbums(String key, int offset, int limit, final QobuzListCallback callback) {
        String urlTmpl = "https://www.qobuz.com/api.json/0.2/album/search?app_id=%s&query=%s&limit=%d&offset=%d&user_auth_token=%s";
        String encodeText = "";
        try {
            encodeText = URLEncoder.encode(key, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = String.format(urlTmpl, QobuzAppConfig.appId, encodeText, limit, offset, getAuthToken());
        AppLogger.info("MUZO-UI", "searchAllAlbums url = " + url.replaceAll("user_auth_token=[^&]*", "user_auth_token=***"));

        HttpClient3.getInstance().get(getHttpListeners(), url, new ResponseCallback() {

            @Override
            public void onFailure(Exception error) {
                if (callback != null) {
                    callback.onError(error, -1012);
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                HttpResponse2 httpResponse2 = (HttpResponse2) result;
                if (httpResponse2 == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                try {
                    String content = httpResponse2.body;
                    JSONObject jobject = new JSONObject(content);

                    if (!jobject.has("albums")) {
                        callback.onSuccess(null);
                        return;
                    }

                    List<QobuzBaseItem> list = new ArrayList<QobuzBaseItem>();
                    // getJSONObject throws if albums is present but not an object, which reaches
                    // the 500 branch below.
                    SearchAlbumsData data = parseSearchAlbums(jobject.getJSONObject("albums"));
                    if (data != null) {
                        list.add(data);
                    }

                    callback.onSuccess(list);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(new Exception(e.getMessage()), 500);
                }
            }
        });

    }

    /**
     * Track-only search mirroring searchAllAlbums, with SearchTracksData and error -1011. It
     * returns the request URL as soon as the request is handed to HttpClient3, before any reply.
     * The returned URL includes the token.
     */
    public static String searchAllTracks(String key, int offset, int limit, final QobuzListCallback callback) {
        String urlTmpl = "https://www.qobuz.com/api.json/0.2/track/search?app_id=%s&query=%s&limit=%d&offset=%d&user_auth_token=%s";
        String encodeText = "";
        try {
            encodeText = URLEncoder.encode(key, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = String.format(urlTmpl, QobuzAppConfig.appId, encodeText, limit, offset, getAuthToken());
        AppLogger.info("MUZO-UI", "searchAllTracks url = " + url.replaceAll("user_auth_token=[^&]*", "user_auth_token=***"));

        HttpClient3.getInstance().get(getHttpListeners(), url, new ResponseCallback() {

            @Override
            public void onFailure(Exception error) {
                if (callback != null) {
                    callback.onError(error, -1011);
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                HttpResponse2 httpResponse2 = (HttpResponse2) result;
                if (httpResponse2 == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                try {
                    String content = httpResponse2.body;
                    JSONObject jobject = new JSONObject(content);

                    if (!jobject.has("tracks")) {
                        callback.onSuccess(null);
                        return;
                    }

                    List<QobuzBaseItem> list = new ArrayList<QobuzBaseItem>();
                    SearchTracksData data = parseSearchTracksData(jobject.getJSONObject("tracks"));
                    if (data != null) {
                        list.add(data);
                    }

                    callback.onSuccess(list);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(new Exception(e.getMessage()), 500);
                }
            }
        });
        return url;
    }

    /**
     * Creates a playlist with a GET request and reports success as onSuccess(null) whatever the
     * reply body holds; failures report -1022. Only plname is URL-encoded here. description and
     * track_ids are inserted exactly as passed, so callers supply them already encoded where
     * needed.
     */
    public static void createPlaylist2(String plname, String description, int isPublic, int isCollaborative,
                                       String track_ids, final QobuzListCallback callback){
        String urlTmpl = "https://www.qobuz.com/api.json/0.2/playlist/create?app_id=%s&name=%s&description=%s&is_public=%d&is_collaborative=%d&&track_ids=%s&user_auth_token=%s";
        String url;
        try {
            url = String.format(urlTmpl, QobuzAppConfig.appId, URLEncoder.encode(plname, "UTF-8"), description, isPublic, isCollaborative, track_ids, getAuthToken());
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // When encoding throws, the URL stays null, and String.valueOf makes the log line read
            // "null".
            url = null;
        }

        AppLogger.info("MUZO-UI", "createPlaylist url = " + String.valueOf(url).replaceAll("user_auth_token=[^&]*", "user_auth_token=***"));

        HttpClient3.getInstance().get(getHttpListeners(), url, new ResponseCallback() {

            @Override
            public void onFailure(Exception error) {
                if (callback != null) {
                    callback.onError(error, -1022);
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (callback == null) {
                    return;
                }
                callback.onSuccess(null);
            }
        });
    }

    /**
     * Adds a favorite. type becomes the query parameter name and id its value, so type "x" with id
     * "7" appends "&x=7". The reply body is ignored and success is onSuccess(null); failures
     * report -1019.
     */
    public static void createFavorites(String type, String id, final QobuzListCallback callback){
        String urlTmpl = "https://www.qobuz.com/api.json/0.2/favorite/create?app_id=%s&%s=%s&user_auth_token=%s";
        String url = String.format(urlTmpl, QobuzAppConfig.appId, type, id, getAuthToken());
        AppLogger.info("MUZO-UI", "createFavorites url = " + url.replaceAll("user_auth_token=[^&]*", "user_auth_token=***"));

        HttpClient3.getInstance().get(getHttpListeners(), url, new ResponseCallback() {

            @Override
            public void onFailure(Exception error) {
                if (callback != null) {
                    callback.onError(error, -1019);
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (callback == null) {
                    return;
                }
                callback.onSuccess(null);
            }
        });
    }

    /**
     * Reads each array entry with parseSearchAlbum. Null input gives null. The first entry that is
     * not an object ends the loop, and the albums read before it are returned; for example, a bad
     * third entry gives a two-item list.
     */
    private static List<QobuzBaseItem> parseAlbums(JSONArray jarray) {
        if (jarray == null)
            return null;

        int count = jarray.length();
        List<QobuzBaseItem> list = new ArrayList<QobuzBaseItem>();

        for (int i = 0; i < count; i++) {
            try {
                JSONObject jobject = jarray.getJSONObject(i);
                // Albums that parseSearchAlbum rejects are skipped without ending the loop. Only
                // getJSONObject failures stop it.
                SearchAlbumsItem item = parseSearchAlbum(jobject);
                if (item != null) {
                    list.add(item);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }

        return list;
    }

    /**
     * Same loop as parseAlbums(JSONArray) with parseSearchArtistsItem, reached from parseItemList
     * for favorite artists.
     */
    private static List<QobuzBaseItem> parseArtists(JSONArray jarray) {
        if (jarray == null)
            return null;

        int count = jarray.length();
        List<QobuzBaseItem> list = new ArrayList<QobuzBaseItem>();

        for (int i = 0; i < count; i++) {
            try {
                JSONObject jobject = jarray.getJSONObject(i);
                SearchArtistsItem item = parseSearchArtistsItem(jobject);
                if (item != null) {
                    list.add(item);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }

        return list;
    }

    /**
     * Same loop with parseSearchTracksItem, reached from parseItemsArray for favorite tracks.
     */
    private static List<QobuzBaseItem> parseTracks(JSONArray jarray) {
        if (jarray == null)
            return null;

        int count = jarray.length();
        List<QobuzBaseItem> list = new ArrayList<QobuzBaseItem>();

        for (int i = 0; i < count; i++) {
            try {
                JSONObject jobject = jarray.getJSONObject(i);
                SearchTracksItem item = parseSearchTracksItem(jobject);
                if (item != null) {
                    list.add(item);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }

        return list;
    }


    /**
     * Loads up to 500 favorites of the given type in one page, replaying a cached body first. The
     * reply is routed by its first present block in the order albums, artists, tracks. A reply
     * with none of them gives onSuccess(null). Failures report -1017, and the URL, token included,
     * is returned at once.
     */
    public static String getUserFavorites(String type, final QobuzListCallback callback) {
        String urlTmpl = "https://www.qobuz.com/api.json/0.2/favorite/getUserFavorites?app_id=%s&offset=0&limit=500&type=%s&user_auth_token=%s";
        final String url = String.format(urlTmpl, QobuzAppConfig.appId, type, getAuthToken());

        // a cached response is delivered first; the request below still refreshes it
        QobuzRequestBody reqBody = QobuzRequestCache.getInstance().get(url);
        if (reqBody != null && reqBody.searchUrl != null) {
            if (reqBody.searchUrl != null && reqBody.searchUrl.length() > 0) {
                String content = new String(reqBody.content);
                try {
                    JSONObject jobject = new JSONObject(content);
                    List<QobuzBaseItem> list = null;
                    // Order matters when a reply carries several blocks: with albums present,
                    // artists and tracks are not read at all.
                    if (jobject.has("albums")) {
                        // parseItems, parseItemList and parseItemsArray each return null when
                        // their block lacks items, so the callback can get null here as well.
                        list = parseItems(jobject.getJSONObject("albums"));
                    } else if (jobject.has("artists")) {
                        list = parseItemList(jobject.getJSONObject("artists"));
                    } else if (jobject.has("tracks")) {
                        list = parseItemsArray(jobject.getJSONObject("tracks"));
                    }

                    callback.onSuccess(list);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(new Exception("json error"), 500);
                }
            }
        }

        AppLogger.info("MUZO-UI", "getUserFavorites url = " + url.replaceAll("user_auth_token=[^&]*", "user_auth_token=***"));

        HttpClient3.getInstance().get(getHttpListeners(), url, new ResponseCallback() {

            @Override
            public void onFailure(Exception error) {
                if (callback != null) {
                    callback.onError(error, -1017);
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                HttpResponse2 httpResponse2 = (HttpResponse2) result;
                if (httpResponse2 == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                try {
                    String content = httpResponse2.body;

                    QobuzRequestBody qrb = new QobuzRequestBody();
                    qrb.searchUrl = url;
                    qrb.content = content.getBytes();
                    QobuzRequestCache.getInstance().put(qrb);

                    JSONObject jobject = new JSONObject(content);
                    List<QobuzBaseItem> list = null;
                    if (jobject.has("albums")) {
                        list = parseItems(jobject.getJSONObject("albums"));
                    } else if (jobject.has("artists")) {
                        list = parseItemList(jobject.getJSONObject("artists"));
                    } else if (jobject.has("tracks")) {
                        list = parseItemsArray(jobject.getJSONObject("tracks"));
                    }
                    callback.onSuccess(list);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(new Exception(e.getMessage()), 500);
                }
            }
        });
        return url;
    }


    /**
     * Network-only form of getUserFavorites with the same URL, routing and -1017 code. It still
     * writes the body to the cache under that URL, so a later getUserFavorites call for the same
     * type replays this reply.
     */
    public static void fetchUserFavorites(String type, final QobuzListCallback callback) {
        String urlTmpl = "https://www.qobuz.com/api.json/0.2/favorite/getUserFavorites?app_id=%s&offset=0&limit=500&type=%s&user_auth_token=%s";
        final String url = String.format(urlTmpl, QobuzAppConfig.appId, type, getAuthToken());

        AppLogger.info("MUZO-UI", "getUserFavorites url = " + url.replaceAll("user_auth_token=[^&]*", "user_auth_token=***"));

        HttpClient3.getInstance().get(getHttpListeners(), url, new ResponseCallback() {
            @Override
            public void onFailure(Exception error) {
                if (callback != null) {
                    callback.onError(error, -1017);
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                HttpResponse2 httpResponse2 = (HttpResponse2) result;
                if (httpResponse2 == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                try {
                    String content = httpResponse2.body;

                    QobuzRequestBody qrb = new QobuzRequestBody();
                    qrb.searchUrl = url;
                    qrb.content = content.getBytes();
                    QobuzRequestCache.getInstance().put(qrb);

                    JSONObject jobject = new JSONObject(content);
                    List<QobuzBaseItem> list = null;
                    if (jobject.has("albums")) {
                        list = parseItems(jobject.getJSONObject("albums"));
                    } else if (jobject.has("artists")) {
                        list = parseItemList(jobject.getJSONObject("artists"));
                    } else if (jobject.has("tracks")) {
                        list = parseItemsArray(jobject.getJSONObject("tracks"));
                    }
                    callback.onSuccess(list);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(new Exception(e.getMessage()), 500);
                }
            }
        });
    }

    /**
     * Fetches up to 500 of the user's playlists over HTTPS and filters them with parsePlaylists,
     * where mine keeps only playlists owned by the signed-in user. Missing playlists or items give
     * onSuccess(null), and transport failures use E_MUZO_AUTH_ERROR_GET_PLAYLISTS. The body is
     * cached, but this method does not read the cache.
     */
    public static void getUserPlaylists2(boolean mine, final QobuzListCallback callback){
        String urlTmpl = "https://www.qobuz.com/api.json/0.2/playlist/getUserPlaylists?app_id=%s&offset=0&limit=500&user_auth_token=%s";
        String url = String.format(urlTmpl, QobuzAppConfig.appId,  getAuthToken());
        AppLogger.info("MUZO-UI", "getUserPlaylists url = " + url.replaceAll("user_auth_token=[^&]*", "user_auth_token=***"));

        HttpClient3.getInstance().get(getHttpListeners(), url, new ResponseCallback() {

            @Override
            public void onFailure(Exception error) {
                if (callback != null) {
                    callback.onError(error, E_MUZO_AUTH_ERROR_GET_PLAYLISTS);
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                HttpResponse2 httpResponse2 = (HttpResponse2) result;
                if (httpResponse2 == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                try {
                    String content = httpResponse2.body;

                    QobuzRequestBody qrb = new QobuzRequestBody();
                    qrb.searchUrl = url;
                    qrb.content = content.getBytes();
                    QobuzRequestCache.getInstance().put(qrb);


                    JSONObject jobject = new JSONObject(content);

                    if (!jobject.has("playlists")){
                        if(callback != null)
                            callback.onSuccess(null);
                        return;
                    }

                    // jobject is reassigned to the inner playlists object, so the items lookup
                    // below is relative to that block, not the reply root.
                    jobject = jobject.getJSONObject("playlists");
                    if (!jobject.has("items")){
                        if(callback != null)
                            callback.onSuccess(null);
                        return;
                    }

                    JSONArray jarray = jobject.getJSONArray("items");
                    List<QobuzBaseItem> list = parsePlaylists(jarray, mine);
                    if(callback != null)
                        callback.onSuccess(list);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    if(callback != null)
                        callback.onError(new Exception(e.getMessage()), 500);
                }
            }
        });
    }

    /**
     * Turns playlist entries into QobuzPlaylistItem objects and keeps all of them when mine is
     * false. Null input gives null and an empty array gives a new empty list. The first entry that
     * is not an object ends the loop, keeping the playlists collected so far.
     */
    private static List<QobuzBaseItem> parsePlaylists(JSONArray jarray, boolean mine) {
        if (jarray == null) {
            return null;
        }

        int count = jarray.length();
        if (count == 0) {
            return new ArrayList<QobuzBaseItem>();
        }

        List<QobuzBaseItem> list = new ArrayList<QobuzBaseItem>();

        for (int i = 0; i < count; i++) {
            try {
                JSONObject jobject = jarray.getJSONObject(i);
                QobuzBaseItem item = parsePlaylist(jobject);
                if (item != null && item instanceof QobuzPlaylistItem) {
                    // With mine set, an entry is kept when its owner_name occurs within the
                    // session user's username or login, or its owner_id occurs within the user's
                    // id. contains is a substring test, not an equality test. This branch needs
                    // the session to hold user info whose username, login and id are all non-null.
                    if (mine) {
                        // keep only the playlists owned by the signed-in user
                        if (QobuzSession.getInstance().getUserInfo().username.contains(((QobuzPlaylistItem) item).owner_name) ||
                                QobuzSession.getInstance().getUserInfo().login.contains(((QobuzPlaylistItem) item).owner_name) ||
                                QobuzSession.getInstance().getUserInfo().id.contains(((QobuzPlaylistItem) item).owner_id)) {
                            list.add(item);
                        }
                    } else {
                        list.add(item);
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }

        return list;
    }

    /**
     * Loads an artist with extra data and delivers a one-element list: the ArtistAlbumItem from
     * parseArtistAlbumItem, whose mArtistAlbumTrackses holds the albums.items entries. The cached
     * and network paths take the same steps. Transport failures report E_MUZO_AUTH_ERROR.
     */
    public static void getArtistAlbums(final String artistId, final String extra, final int offset, final int limit, final QobuzListCallback cb) {
        // The format string is split across two literals joined by +. The arguments run app id,
        // artist id, extra, offset, limit, token, in template order.
        final String searchUrl = String.format("http://www.qobuz.com/api.json/0.2/artist/get?app_id=%s&artist_id=%s&extra=%s&offset=%d&limit=%d&" +
                        "user_auth_token=%s", QobuzAppConfig.appId, artistId, extra, offset, limit, getAuthToken());

        // a cached response is delivered first, then the request is still sent to refresh it
        QobuzRequestBody content = QobuzRequestCache.getInstance().get(searchUrl);
        if (content != null && content.searchUrl != null && content.searchUrl.length() > 0) {
            String sCont = new String(content.content);
            try {
                List<QobuzBaseItem> baseItems = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(sCont);
                QobuzBaseItem item = parseArtistAlbumItem(jsonObject);
                if (jsonObject.has("albums")) {
                    if (item != null) {
                        JSONObject objAlbums = jsonObject.getJSONObject("albums");
                        if (objAlbums.has("items")) {
                            ArtistAlbumItem i = (ArtistAlbumItem)item;
                            // getJSONArray selects the JSONArray overload of parseItems, so each
                            // album becomes ArtistAlbumTracks through parseArtistAlbum. If any
                            // entry throws, that overload returns null and the artist carries no
                            // album list.
                            i.mArtistAlbumTrackses = parseItems(objAlbums.getJSONArray("items"));
                        }
                    }
                }
                baseItems.add(item);
                cb.onSuccess(baseItems);
            } catch (JSONException e) {
                e.printStackTrace();
                cb.onError(new Exception(e.getMessage()), 500);
            }

        }
        AppLogger.instance.log("MUZO-UI", "seeAristsAlbums url = " + searchUrl);
        HttpClient3.getInstance().get(getHttpListeners(), searchUrl, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                HttpResponse2 resp = (HttpResponse2)obj;
                if (resp == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                try {
                    String str = resp.body;
                    QobuzRequestBody content = new QobuzRequestBody();
                    content.searchUrl = searchUrl;
                    content.content = str.getBytes();

                    // The fresh body replaces the cache entry under searchUrl before parsing. The
                    // next call's cached step therefore shows this reply.
                    QobuzRequestCache.getInstance().put(content);

                    List<QobuzBaseItem> baseItems = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(str);
                    QobuzBaseItem item = parseArtistAlbumItem(jsonObject);
                    if (jsonObject.has("albums")) {
                        if (item != null) {
                            JSONObject objAlbums = jsonObject.getJSONObject("albums");
                            if (objAlbums.has("items")) {
                                ArtistAlbumItem i = (ArtistAlbumItem)item;
                                i.mArtistAlbumTrackses = parseItems(objAlbums.getJSONArray("items"));
                            }
                        }
                    }
                    baseItems.add(item);
                    cb.onSuccess(baseItems);
                } catch (JSONException e) {
                    e.printStackTrace();
                    cb.onError(new Exception(e.getMessage()), 500);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (cb != null) {
                    cb.onError(e, E_MUZO_AUTH_ERROR);
                }
            }
        });
    }

    /**
     * Status passed to onError when the artist/get request fails. Each E_MUZO_ constant below
     * names one endpoint's failure code.
     */
    public static final int E_MUZO_AUTH_ERROR = -1024;
    /**
     * Searches playlists through catalog/search with type=playlists, with no cache. A reply
     * without a playlists block gives onSuccess(null). Otherwise the list holds one
     * SearchPlaylistsData, or is empty when no items came back. Failures report -1013.
     */
    public static void searchPlaylists(String keyword, int offset, int limit, final QobuzListCallback cb) {
        String kw = "";
        try {
            kw = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String searchUrl = String.format("http://www.qobuz.com/api.json/0.2/catalog/search?app_id=%s&" +
                        "type=playlists&query=%s&limit=%d&offset=%d&user_auth_token=%s",
                QobuzAppConfig.appId, kw, limit, offset, getAuthToken());
        AppLogger.instance.log("MUZO-UI", "searchAllPlaylists url = " + searchUrl);
        HttpClient3.getInstance().get(getHttpListeners(), searchUrl, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj == null) {
                    onFailure(new Exception("err"));
                    return ;
                }

                HttpResponse2 response = (HttpResponse2)obj;
                if (response == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                try {
                    String str = response.body;
                    JSONObject jsonObject = new JSONObject(str);
                    if (!jsonObject.has("playlists")) {
                        cb.onSuccess(null);
                        return;
                    }

                    List<QobuzBaseItem> baseItems = new ArrayList<>();
                    JSONObject data = jsonObject.getJSONObject("playlists");
                    SearchPlaylistsData playlistsData = parseSearchPlaylistsData(data);
                    if (playlistsData != null) {
                        baseItems.add(playlistsData);
                    }

                    cb.onSuccess(baseItems);

                } catch (JSONException e) {
                    e.printStackTrace();
                    cb.onError(new Exception(e.getMessage()), 500);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (cb != null) {
                    cb.onError(e, -1013);
                }
            }
        });
    }

    /**
     * Failure status for the genre-id overload of getFeaturedAlbums.
     */
    public static final int E_MUZO_AUTH_ERROR_GET_FEATURED_ALBUM = -1015;
    /**
     * Overload of getFeaturedAlbums that takes one numeric genre id instead of the session's genre
     * list. It reads replies with parseAlbums(JSONObject), giving SearchAlbumsItem entries rather
     * than the QobuzStreamingChartsItem entries of the other overload. It reads the cache, then
     * the network, so cb can run twice.
     */
    public static void getFeaturedAlbums(int ids, int offset, int limit, final QobuzListCallback cb) {
        // %d writes ids as a decimal, so ids 10 gives genre_ids=10. This plain-HTTP URL is the
        // cache key and differs from the HTTPS URL of the other overload, so the two never share
        // entries.
        final String searchUrl = String.format("http://www.qobuz.com/api.json/0.2/album/getFeatured?genre_ids=%d&offset=%d&limit=%d&type=best-sellers" +
                "&app_id=%s&user_auth_token=%s", ids, offset, limit, QobuzAppConfig.appId, getAuthToken());
        QobuzRequestBody content = QobuzRequestCache.getInstance().get(searchUrl);
        if (content != null && content.searchUrl != null && content.searchUrl.length() > 0) {
            String sCont = new String(content.content);
            try {
                cb.onSuccess(parseAlbums(new JSONObject(sCont)));
            } catch (JSONException e) {
                e.printStackTrace();
                cb.onError(new Exception("json error"), 500);
            }
        }

        HttpClient3.getInstance().get(getHttpListeners(), searchUrl, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj == null) {
                    onFailure(new Exception("err"));
                    return ;
                }

                HttpResponse2 response = (HttpResponse2)obj;
                if (response == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                try {
                    String str = response.body;
                    QobuzRequestBody content = new QobuzRequestBody();
                    content.searchUrl = searchUrl;
                    content.content = str.getBytes();

                    QobuzRequestCache.getInstance().put(content);

                    List<QobuzBaseItem> baseItems = parseAlbums(new JSONObject(str));
                    cb.onSuccess(baseItems);

                } catch (JSONException e) {
                    e.printStackTrace();
                    cb.onError(new Exception(e.getMessage()), 500);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (cb != null) {
                    cb.onError(e, E_MUZO_AUTH_ERROR_GET_FEATURED_ALBUM);
                }
            }
        });
    }

    public static final int E_MUZO_AUTH_ERROR_DELETE_FAV = -1018;
    /**
     * Removes a favorite, with type naming the query parameter as in createFavorites. Any reply
     * counts as success and reaches the caller as onSuccess(null). Failures report
     * E_MUZO_AUTH_ERROR_DELETE_FAV, and nothing is logged or cached.
     */
    public static void deleteFavorite(String type, String id, final QobuzListCallback cb) {
        String delUrl = String.format("http://www.qobuz.com/api.json/0.2/favorite/delete?" +
                        "app_id=%s&%s=%s&user_auth_token=%s",
                QobuzAppConfig.appId, type, id, getAuthToken());
        HttpClient3.getInstance().get(getHttpListeners(), delUrl, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (cb == null) {
                    return ;
                }

                cb.onSuccess(null);
            }

            @Override
            public void onFailure(Exception e) {
                if (cb != null) {
                    cb.onError(e, E_MUZO_AUTH_ERROR_DELETE_FAV);
                }
            }
        });
    }

    /**
     * URL-encodes a value as UTF-8. It returns null unchanged, and returns the raw value if
     * encoding throws. A null result placed by %s appears as the text "null" in the URL, so a null
     * description gives description=null.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return value;
        }
    }

    /**
     * Reads each entry with parseArtistAlbum and skips null results. Unlike
     * parseAlbums(JSONArray), which keeps the prefix, a JSONException here returns null and drops
     * every album already parsed.
     */
    private static List<QobuzBaseItem> parseItems(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        int itemCount = jsonArray.length();
        try {
            List<QobuzBaseItem> items = new ArrayList<>();
            for (int index = 0; index < itemCount; index++) {
                QobuzBaseItem item = parseArtistAlbum(jsonArray.getJSONObject(index));
                if (item != null) {
                    items.add(item);
                }
            }

            return items;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    // 删除我的歌单
    public static final int E_MUZO_AUTH_ERROR_DEL_PLAYLIST = -1029;
    /**
     * Deletes one of the user's playlists by id. Any reply counts as success and reaches cb as
     * onSuccess(null); failures report E_MUZO_AUTH_ERROR_DEL_PLAYLIST.
     */
    public static void deletePlaylist(String playlistId, final QobuzListCallback cb) {
        String delPlaylistUrl = String.format("http://www.qobuz.com/api.json/0.2/playlist/delete?" +
                        "app_id=%s&playlist_id=%s&user_auth_token=%s",
                QobuzAppConfig.appId, playlistId, getAuthToken());
        AppLogger.instance.log("MUZO-UI", "delPlaylist url = " + delPlaylistUrl);
        HttpClient3.getInstance().get(getHttpListeners(), delPlaylistUrl, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (cb != null) {
                    cb.onSuccess(null);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (cb != null) {
                    cb.onError(e, E_MUZO_AUTH_ERROR_DEL_PLAYLIST);
                }
            }
        });
    }

    /**
     * Failure status shared by getUserPlaylists and getUserPlaylists2.
     */
    public static final int E_MUZO_AUTH_ERROR_GET_PLAYLISTS = -1020;
    /**
     * Plain-HTTP counterpart of getUserPlaylists2 with a cache read in front. isDeletable is
     * passed as the mine flag of parsePlaylists, so true keeps only playlists owned by the session
     * user. Missing playlists or items give onSuccess(null), and the callback can run once from
     * the cache and again from the network.
     */
    public static void getUserPlaylists(boolean isDeletable, final QobuzListCallback cb) {
        final String searchUrl = String.format("http://www.qobuz.com/api.json/0.2/playlist/getUserPlaylists?app_id=%s&offset=0&limit=500&" +
                "user_auth_token=%s", QobuzAppConfig.appId, getAuthToken());
        QobuzRequestBody content = QobuzRequestCache.getInstance().get(searchUrl);
        if (content != null && content.searchUrl != null && content.searchUrl.length() > 0) {
            String sCont = new String(content.content);
            try {
                JSONObject jsonObject = new JSONObject(sCont);
                if (!jsonObject.has("playlists")) {
                    cb.onSuccess(null);
                    return;
                }

                JSONObject playlists = jsonObject.getJSONObject("playlists");
                if (!playlists.has("items")) {
                    cb.onSuccess(null);
                    return;
                }

                JSONArray items = playlists.getJSONArray("items");
                // Each kept entry is a QobuzPlaylistItem; an empty items array yields an empty
                // list, not null.
                List<QobuzBaseItem> baseItems = parsePlaylists(items, isDeletable);
                cb.onSuccess(baseItems);
            } catch (JSONException e) {
                e.printStackTrace();
                cb.onError(new Exception("json error"), 500);
            }
        }

        AppLogger.instance.log("MUZO-UI", "getUserPlaylists url = " + searchUrl);
        HttpClient3.getInstance().get(getHttpListeners(), searchUrl, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj == null) {
                    onFailure(new Exception("err"));
                    return ;
                }

                HttpResponse2 resp = (HttpResponse2)obj;
                if (resp == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                try {
                    String str = resp.body;
                    QobuzRequestBody content = new QobuzRequestBody();
                    content.searchUrl = searchUrl;
                    content.content = str.getBytes();

                    QobuzRequestCache.getInstance().put(content);

                    JSONObject jsonObject = new JSONObject(str);
                    if (!jsonObject.has("playlists")) {
                        cb.onSuccess(null);
                        return;
                    }

                    JSONObject playlists = jsonObject.getJSONObject("playlists");
                    if (!playlists.has("items")) {
                        cb.onSuccess(null);
                        return;
                    }

                    JSONArray items = playlists.getJSONArray("items");
                    List<QobuzBaseItem> baseItems = parsePlaylists(items, isDeletable);
                    cb.onSuccess(baseItems);
                } catch (JSONException e) {
                    e.printStackTrace();
                    cb.onError(new Exception(e.getMessage()), 500);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (cb != null) {
                    cb.onError(e, E_MUZO_AUTH_ERROR_GET_PLAYLISTS);
                }
            }
        });
    }

    public static final int E_MUZO_AUTH_ERROR_UNSUBSCRIBE_PLAYLIST = -1027;
    /**
     * Unsubscribes from a playlist. The reply body is ignored, success is onSuccess(null), and
     * failures report E_MUZO_AUTH_ERROR_UNSUBSCRIBE_PLAYLIST.
     */
    public static void unsubscribePlaylist(String playlistId, final QobuzListCallback cb) {
        String delPlaylistUrl = String.format("http://www.qobuz.com/api.json/0.2/playlist/unsubscribe?" +
                        "app_id=%s&playlist_id=%s&user_auth_token=%s",
                QobuzAppConfig.appId,
                playlistId, getAuthToken());

        AppLogger.instance.log("MUZO-UI", "Unsubscribe url = " + delPlaylistUrl);

        HttpClient3.getInstance().get(getHttpListeners(), delPlaylistUrl, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (cb != null) {
                    cb.onSuccess(null);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (cb != null) {
                    cb.onError(e, E_MUZO_AUTH_ERROR_UNSUBSCRIBE_PLAYLIST);
                }
            }
        });
    }

    public static final int E_MUZO_AUTH_ERROR_GET_PURCHASES = -1028;
    /**
     * Fetches the user's purchases and delivers a list with one QobuzPurchasesItem holding the
     * album and track lists. It reads the cache, then the network, both through parsePurchases.
     * Network failures report E_MUZO_AUTH_ERROR_GET_PURCHASES, and a bad fresh body reports 500.
     */
    public static void getUserPurchases(final QobuzListCallback cb) {
        final String searchUrl = String.format("http://www.qobuz.com/api.json/0.2/purchase/getUserPurchases?app_id=%s" +
                "&user_auth_token=%s", QobuzAppConfig.appId, getAuthToken());
        QobuzRequestBody body = QobuzRequestCache.getInstance().get(searchUrl);
        if (body != null && body.searchUrl != null && body.searchUrl.length() > 0) {
            String sCont = new String(body.content);
            try {
                List<QobuzBaseItem> baseItems = new ArrayList<>();
                JSONObject obj = new JSONObject(sCont);
                QobuzBaseItem item = parsePurchases(obj);
                if (item != null) {
                    baseItems.add(item);
                }
                cb.onSuccess(baseItems);
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }

        AppLogger.instance.log("MUZO-UI", "searchPurchases url = " + searchUrl);
        HttpClient3.getInstance().get(getHttpListeners(), searchUrl, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj == null) {
                    onFailure(new Exception("err"));
                    return ;
                }
                HttpResponse2 resp = (HttpResponse2)obj;
                if (resp == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                try {
                    String str = resp.body;
                    QobuzRequestBody content = new QobuzRequestBody();
                    content.searchUrl = searchUrl;
                    content.content = str.getBytes();

                    QobuzRequestCache.getInstance().put(content);

                    List<QobuzBaseItem> baseItems = new ArrayList<QobuzBaseItem>();
                    // parsePurchases returns null only for null input, so any parsed reply adds
                    // exactly one item.
                    QobuzBaseItem item = parsePurchases(new JSONObject(str));
                    if (item != null) {
                        baseItems.add(item);
                    }
                    cb.onSuccess(baseItems);
                } catch (JSONException e) {
                    e.printStackTrace();
                    cb.onError(new Exception(e.getMessage()), 500);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (cb != null) {
                    cb.onError(e, E_MUZO_AUTH_ERROR_GET_PURCHASES);
                }
            }
        });

    }

    public static final int E_MUZO_AUTH_ERROR_CREATE_PLAYLIST = -1021;

    /**
     * Creates a playlist over plain HTTP. name is UTF-8 encoded and description goes through
     * encodeParam, while trackIds is inserted unencoded as the album_id parameter. Success is
     * onSuccess(null) regardless of the body; failures report E_MUZO_AUTH_ERROR_CREATE_PLAYLIST.
     */
    public static void createPlaylist(String name, String description, int isPublic, int isCollaborative,
                                      String trackIds, final QobuzListCallback cb) {
        // The URL stays null if URLEncoder throws for name, and that null is what is logged and
        // passed to HttpClient3.
        String createPlaylistUrl = null;
        try {
            createPlaylistUrl = String.format("http://www.qobuz.com/api.json/0.2/playlist/create?" +
                            "app_id=%s&name=%s&description=%s&is_public=%d&is_collaborative=%d" +
                            "&album_id=%s&user_auth_token=%s",
                    QobuzAppConfig.appId, URLEncoder.encode(name, "UTF-8"), encodeParam(description),
                    isPublic, isCollaborative,
                    trackIds,
                    getAuthToken());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        AppLogger.instance.log("MUZO-UI", "createPlaylist url = " + createPlaylistUrl);

        HttpClient3.getInstance().get(getHttpListeners(), createPlaylistUrl, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (cb == null) {
                    return ;
                }

                cb.onSuccess(null);
            }

            @Override
            public void onFailure(Exception e) {
                if (cb != null) {
                    cb.onError(e, E_MUZO_AUTH_ERROR_CREATE_PLAYLIST);
                }
            }
        });
    }

    public static final int E_MUZO_AUTH_ERROR_ADD_TRACKS = -1023;
    /**
     * Adds tracks to a playlist. playlist_id and track_ids go into the URL exactly as passed, so
     * they must already be valid in a query string. Success is onSuccess(null); failures report
     * E_MUZO_AUTH_ERROR_ADD_TRACKS.
     */
    public static void addTracks(String playlist_id, String track_ids, final QobuzListCallback cb) {
        String addTracksUrl = String.format("http://www.qobuz.com/api.json/0.2/playlist/addTracks?" +
                "app_id=%s&playlist_id=%s&track_ids=%s&user_auth_token=%s",
                QobuzAppConfig.appId, playlist_id, track_ids, getAuthToken());
        AppLogger.instance.log("MUZO-UI", "add tracks url = " + addTracksUrl);

        HttpClient3.getInstance().get(getHttpListeners(), addTracksUrl, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (cb == null) {
                    return ;
                }

                cb.onSuccess(null);
            }

            @Override
            public void onFailure(Exception e) {
                if (cb != null) {
                    cb.onError(e, E_MUZO_AUTH_ERROR_ADD_TRACKS);
                }
            }
        });
    }

    public static final int E_MUZO_AUTH_ERROR_GET_PLAYLIST_DETAIL = -1025;
    /**
     * Loads one page of a playlist's tracks and returns the request URL at once. tracks.items goes
     * through parseBaseItems into PlaylistDetailItem entries, and a reply without tracks or items
     * gives the callback null. It reads the cache, then the network; transport failures report
     * E_MUZO_AUTH_ERROR_GET_PLAYLIST_DETAIL.
     */
    public static String getPlaylistDetail(String extra, String playlist_id, int offset, int limit, final QobuzListCallback cb) {
        // offset and limit appear in the URL, so every page is cached apart; for example offset 0
        // limit 50 and offset 50 limit 50 are two entries.
        final String searchUrl = String.format("http://www.qobuz.com/api.json/0.2/playlist/get?" +
                "app_id=%s&playlist_id=%s&extra=%s&offset=%d&limit=%d&" +
                "user_auth_token=%s", QobuzAppConfig.appId, playlist_id, extra, offset,
                limit, getAuthToken());
        QobuzRequestBody body = QobuzRequestCache.getInstance().get(searchUrl);
        if (body != null && body.searchUrl != null && body.searchUrl.length() > 0) {
            String sCont = new String(body.content);
            try {
                List<QobuzBaseItem> baseItems = null;
                JSONObject obj = new JSONObject(sCont);
                if (obj.has("tracks")) {
                    JSONObject tracks = obj.getJSONObject("tracks");
                    if (tracks.has("items")) {
                        baseItems = parseBaseItems(tracks.getJSONArray("items"));
                    }
                }
                cb.onSuccess(baseItems);
            } catch (JSONException e) {
                e.printStackTrace();
                cb.onError(new Exception(e.getMessage()), 500);
            }
        }

        AppLogger.instance.log("MUZO-UI", "getPlaylistDetail url = " + searchUrl);
        HttpClient3.getInstance().get(getHttpListeners(), searchUrl, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj == null) {
                    onFailure(new Exception("err"));
                    return ;
                }
                HttpResponse2 resp = (HttpResponse2)obj;
                if (resp == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                try {
                    String str = resp.body;
                    QobuzRequestBody content = new QobuzRequestBody();
                    content.searchUrl = searchUrl;
                    content.content = str.getBytes();

                    QobuzRequestCache.getInstance().put(content);

                    List<QobuzBaseItem> baseItems = null;
                    JSONObject jsonObject = new JSONObject(str);
                    if (jsonObject.has("tracks")) {
                        JSONObject tracks = jsonObject.getJSONObject("tracks");
                        if (tracks.has("items")) {
                            baseItems = parseBaseItems(tracks.getJSONArray("items"));
                        }
                    }
                    cb.onSuccess(baseItems);
                } catch (JSONException e) {
                    e.printStackTrace();
                    cb.onError(new Exception(e.getMessage()), 500);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (cb != null) {
                    cb.onError(e, E_MUZO_AUTH_ERROR_GET_PLAYLIST_DETAIL);
                }
            }
        });
        return searchUrl;
    }

    public static final int E_MUZO_AUTH_ERROR_SUBSCRIBE_PLAYLIST = -1026;
    /**
     * Subscribes to a playlist. The reply body is ignored, success is onSuccess(null), and
     * failures report E_MUZO_AUTH_ERROR_SUBSCRIBE_PLAYLIST.
     */
    public static void subscribePlaylist(String playlist_id, final QobuzListCallback cb) {
        String delPlaylistUrl = String.format("http://www.qobuz.com/api.json/0.2/playlist/subscribe?" +
                        "app_id=%s&playlist_id=%s&user_auth_token=%s",
                QobuzAppConfig.appId,
                playlist_id, getAuthToken());

        AppLogger.instance.log("MUZO-UI", "Subscribe url = " + delPlaylistUrl);

        HttpClient3.getInstance().get(getHttpListeners(), delPlaylistUrl, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (cb == null) {
                    return ;
                }
                cb.onSuccess(null);
            }

            @Override
            public void onFailure(Exception e) {
                if (cb != null) {
                    cb.onError(e, E_MUZO_AUTH_ERROR_SUBSCRIBE_PLAYLIST);
                }
            }
        });
    }

    public static final int E_MUZO_AUTH_ERROR_UPDATE_PLAYLIST = -1030;
    /**
     * Renames a playlist and sets its public and collaborative flags, sending true as 1 and false
     * as 0. For example, isPublic true and isCollaborative false give
     * is_public=1&is_collaborative=0. name goes through encodeParam, and success is
     * onSuccess(null).
     */
    public static void updatePlaylist(String playlistId, String name, boolean isPublic, boolean isCollaborative, final QobuzListCallback cb) {
        String updatePlaylistNameUrl = String.format("http://www.qobuz.com/api.json/0.2/playlist/update?" +
                        "app_id=%s&playlist_id=%s&name=%s&is_public=%d&is_collaborative=%d&user_auth_token=%s",
                QobuzAppConfig.appId,
                playlistId, encodeParam(name),
                isPublic ? 1 : 0,
                isCollaborative ? 1 : 0,
                getAuthToken());
        AppLogger.instance.log("MUZO-UI", "updatePlaylistName url = " + updatePlaylistNameUrl);
        HttpClient3.getInstance().get(getHttpListeners(), updatePlaylistNameUrl, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (cb != null) {
                    cb.onSuccess(null);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (cb != null) {
                    cb.onError(e, E_MUZO_AUTH_ERROR_UPDATE_PLAYLIST);
                }
            }
        });
    }

    /*
     * Qobuz catalogue requests (featured albums, new releases, genres, artists, album details)
     * and the login, logout and user-info calls made through the device service.
     */
    /**
     * Description : json格式解析
     */
    private static QobuzGetUserInfoItem parseUserInfo(String jsonStr) {
        // Parses a login or user-info reply. msg defaults to "Auto_Define" when absent. When msg
        // is "not login" or "action timeout", the item is returned with only msg set. Otherwise
        // the user fields, the credential block and the top-level user_auth_token are copied. Text
        // that is not valid JSON gives null.
        QobuzGetUserInfoItem item = new QobuzGetUserInfoItem();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("msg")) {
                item.msg = jsonObject.getString("msg");
            } else {
                item.msg = "Auto_Define";
            }
            if (item.msg != null) {
                // These two msg values end parsing early. A reply with either one produces no user
                // fields and no auth_token, even if the JSON holds them.
                if (item.msg.equals("not login") || item.msg.equals("action timeout")) {
                    return item;
                }
            }
            if (jsonObject.has("user")) {
                JSONObject subJsonObject = jsonObject.getJSONObject("user");
                if (subJsonObject != null) {
                    if (subJsonObject.has("id")) {
                        item.id = subJsonObject.getString("id");
                    }
                    if (subJsonObject.has("email")) {
                        item.email = subJsonObject.getString("email");
                    }
                    if (subJsonObject.has("login")) {
                        item.login = subJsonObject.getString("login");
                    }

                    if (subJsonObject.has("firstname")) {
                        item.firstname = subJsonObject.getString("firstname");
                    }
                    if (subJsonObject.has("lastname")) {
                        item.lastname = subJsonObject.getString("lastname");
                    }
                    if (subJsonObject.has("country_code")) {
                        item.country_code = subJsonObject.getString("country_code");
                    }

                    if (subJsonObject.has("language_code")) {
                        item.language_code = subJsonObject.getString("language_code");
                    }

                    if (subJsonObject.has("zone")) {
                        item.zone = subJsonObject.getString("zone");
                    }

                    if (subJsonObject.has("store")) {
                        item.store = subJsonObject.getString("store");
                    }
                    if (subJsonObject.has("country")) {
                        item.country = subJsonObject.getString("country");
                    }
                    if (subJsonObject.has("avatar")) {
                        item.avatar = subJsonObject.getString("avatar");
                    }
                    if (subJsonObject.has("username")) {
                        item.username = subJsonObject.getString("username");
                    }
                    // parseCredentialItem gives null on a bad credential block, and then
                    // credentialItem keeps its previous value.
                    if (subJsonObject.has("credential")) {
                        QobuzCredentialItem credentialItem = parseCredentialItem(subJsonObject.getJSONObject("credential"));
                        if (credentialItem != null) {
                            item.credentialItem = credentialItem;
                        }
                    }

                }

            }
            // The token sits beside user, not inside it. getAuthToken reads the auth_token field
            // of the session's user info when it builds request URLs.
            if (jsonObject.has("user_auth_token")) {
                item.auth_token = jsonObject.getString("user_auth_token");
            }

            return item;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Description : 只解析msg字段(json格式解析)
     */
    private static QobuzGetUserInfoItem parseStatusMsg(String jsonStr) {
        // Reads only msg, defaulting to the empty string, where parseUserInfo defaults to
        // "Auto_Define". Invalid JSON gives null. logout uses it for the device's reply.
        QobuzGetUserInfoItem item = new QobuzGetUserInfoItem();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("msg")) {
                item.msg = jsonObject.getString("msg");
            } else {
                item.msg = "";
            }

            return item;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /******************press awards（缓存优先，再请求网络）**************************/
    public static void getPressAwardAlbums(int offset, int limit, final QobuzListCallback callback) {
        // Requests press-awards featured albums for the session genres and delivers
        // QobuzSelectedByTheMediaItem entries. It replays a cached body first, then refreshes over
        // the network; failures report -1006.
        String genre_ids = QobuzSession.getInstance().getGenreIds();
        final String url = String.format(
                "https://www.qobuz.com/api.json/0.2/album/getFeatured?type=press-awards&app_id=%s&offset=%d&limit=%d&genre_ids=%s&user_auth_token=%s",
                QobuzAppConfig.appId, offset, limit, genre_ids, getAuthToken());

        QobuzRequestBody qobuzRequestBody = QobuzRequestCache.getInstance().get(url);
        // A cached entry counts when its searchUrl is non-empty. Its result can reach the callback
        // before the network reply, and for the same URL both lists come from the same parser.
        if (qobuzRequestBody != null) {
            String keywords = qobuzRequestBody.searchUrl;
            if (keywords != null && keywords.length() > 0) {

                String cacheText = new String(qobuzRequestBody.content);
                try {

                    List<QobuzBaseItem> items = parseSelectedByTheMediaList(new JSONObject(cacheText));
                    callback.onSuccess(items);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(new Exception("json error"), 500);
                }
            }
        }
        // request
        AppLogger.log("MUZO-UI", "searchSelectedByTheMedia url = " + url.split("&user_auth_token=")[0]);
        HttpClient3.getInstance().get(getHttpListeners(), url, new ResponseCallback() {


            @Override
            public void onSuccess(Object data) {
                if (data == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                HttpResponse2 response = (HttpResponse2) data;
                if (response == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                try {
                    String jsonText = response.body;
                    QobuzRequestBody body = new QobuzRequestBody();
                    body.searchUrl = url;
                    body.content = jsonText.getBytes();
                    // The body is cached before it is parsed, replacing whatever the cached step
                    // above delivered.
                    QobuzRequestCache.getInstance().put(body);
                    List<QobuzBaseItem> items = parseSelectedByTheMediaList(new JSONObject(jsonText));
                    callback.onSuccess(items);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(new Exception(e.getMessage()), 500);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onError(e, -1006);
                }
            }
        });
    }

    /******************流媒体排行榜**************************/
    public static void getMostStreamedAlbums(int offset, int limit, final QobuzListCallback callback) {
        // Requests the most-streamed featured albums for the session genres. Cache first, then
        // network; transport failures report -1003.
        String genre_ids = QobuzSession.getInstance().getGenreIds();
        final String url = String.format("https://www.qobuz.com/api.json/0.2/album/getFeatured?type=most-streamed&app_id=%s&offset=%d&limit=%d&genre_ids=%s&user_auth_token=%s",
                QobuzAppConfig.appId, offset, limit, genre_ids, getAuthToken());

        QobuzRequestBody qobuzRequestBody = QobuzRequestCache.getInstance().get(url);
        if (qobuzRequestBody != null) {
            String keywords = qobuzRequestBody.searchUrl;
            if (keywords != null && keywords.length() > 0) {

                String cacheText = new String(qobuzRequestBody.content);
                try {

                    // The four getFeatured types each use a different parser: most streamed
                    // parseAlbumList, press awards parseSelectedByTheMediaList, editor picks
                    // parseSelectedByQobuzList, new releases parseAlbums. Both the cached and the
                    // network path of a method must use the same one.
                    List<QobuzBaseItem> items = parseAlbumList(new JSONObject(cacheText));
                    callback.onSuccess(items);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(new Exception("json error"), 500);
                }
            }
        }
        // request
        AppLogger.log("MUZO-UI", "searchStreamingCharts url = " + url.split("&user_auth_token=")[0]);
        HttpClient3.getInstance().get(getHttpListeners(), url, new ResponseCallback() {


            @Override
            public void onSuccess(Object data) {
                if (data == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                HttpResponse2 response = (HttpResponse2) data;
                if (response == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                try {
                    String jsonText = response.body;
                    QobuzRequestBody body = new QobuzRequestBody();
                    body.searchUrl = url;
                    body.content = jsonText.getBytes();
                    QobuzRequestCache.getInstance().put(body);
                    List<QobuzBaseItem> items = parseAlbumList(new JSONObject(jsonText));
                    callback.onSuccess(items);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(new Exception(e.getMessage()), 500);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onError(e, -1003);
                }
            }
        });
    }


    /******************新专辑**************************/
    public static void getNewReleases(int limit, int offset, final QobuzListCallback callback) {
        // The parameters are limit then offset, the reverse of the other featured calls, though
        // the URL still lists offset first. Entries are SearchAlbumsItem objects; failures report
        // -1001.
        String genre_ids = QobuzSession.getInstance().getGenreIds();
        final String url = String.format(
                "https://www.qobuz.com/api.json/0.2/album/getFeatured?type=new-releases&app_id=%s&offset=%d&limit=%d&genre_ids=%s&user_auth_token=%s",
                QobuzAppConfig.appId, offset, limit, genre_ids.toString(), getAuthToken());

        QobuzRequestBody qobuzRequestBody = QobuzRequestCache.getInstance().get(url);
        if (qobuzRequestBody != null) {
            String keywords = qobuzRequestBody.searchUrl;
            if (keywords != null && keywords.length() > 0) {

                String cacheText = new String(qobuzRequestBody.content);
                try {

                    List<QobuzBaseItem> items = parseAlbums(new JSONObject(cacheText));
                    callback.onSuccess(items);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(new Exception("json error"), 500);
                }
            }
        }
        // request
        AppLogger.log("MUZO-UI", "releae url = " + url.split("&user_auth_token=")[0]);
        HttpClient3.getInstance().get(getHttpListeners(), url, new ResponseCallback() {


            @Override
            public void onSuccess(Object data) {
                if (data == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                HttpResponse2 response = (HttpResponse2) data;
                if (response == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                try {
                    String jsonText = response.body;
                    QobuzRequestBody body = new QobuzRequestBody();
                    body.searchUrl = url;
                    body.content = jsonText.getBytes();
                    QobuzRequestCache.getInstance().put(body);
                    List<QobuzBaseItem> items = parseAlbums(new JSONObject(jsonText));
                    callback.onSuccess(items);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(new Exception(e.getMessage()), 500);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onError(e, -1001);
                }
            }
        });
    }


    /**
     * **********************************================user操作接口=========================================================
     *
     * @param userName qobuz账号
     * @param password qobuz密码
     * @param callback 回调函数
     */
    public static void login(String userName, String password, String ip, String gatway, final QobuzUserCallback callback) {


        // Logs in through the current device's service rather than over HTTP. qobuzLogin receives
        // the credentials plus ip and gatway, and the device's reply text under "Result" is parsed
        // by parseUserInfo. Without a device service, onError runs at once. A failed action is
        // reported with a fixed message, not the original throwable.
        DeviceService deviceService = WAApplication.instance.getCurrentService();
        if (deviceService == null) {
            if (callback != null) {
                callback.onError(new Exception("dlna service is null"));
            }
            return;
        }
        deviceService.qobuzLogin(userName, password, ip, gatway, new ActionCallback() {
            @Override
            public void onFailure(Throwable e) {
                if (callback != null) {
                    callback.onError(new Exception("User Login Failed."));
                }
            }

            @Override
            public void onSuccess(Map data) {
                if (callback != null) {
                    // Result holds the JSON text. An empty text is reported as an error; any other
                    // text reaches onUserInfo, possibly as null when parseUserInfo cannot read it.
                    String jsonText = data.get("Result").toString();
                    if (TextUtils.isEmpty(jsonText)) {
                        callback.onError(new Exception("getUserLogin empty"));
                        return;
                    } else {
                        QobuzGetUserInfoItem userInfo = parseUserInfo(jsonText);
                        callback.onUserInfo(userInfo);
                    }
                }
            }
        });
    }

    /******************推荐**************************/
    public static void getEditorPicks(int offset, int limit, final QobuzListCallback callback) {
        // Requests editor-picks featured albums and delivers QobuzSelectedByQobuzItem entries.
        // Cache first, then network; failures report -1005.
        String genre_ids = QobuzSession.getInstance().getGenreIds();
        final String url = String.format("https://www.qobuz.com/api.json/0.2/album/getFeatured?type=editor-picks&app_id=%s&offset=%d&limit=%d&genre_ids=%s&user_auth_token=%s",
                QobuzAppConfig.appId, offset, limit, genre_ids, getAuthToken());

        QobuzRequestBody qobuzRequestBody = QobuzRequestCache.getInstance().get(url);
        if (qobuzRequestBody != null) {
            String keywords = qobuzRequestBody.searchUrl;
            if (keywords != null && keywords.length() > 0) {
                String cacheText = new String(qobuzRequestBody.content);
                try {
                    List<QobuzBaseItem> items = parseSelectedByQobuzList(new JSONObject(cacheText));
                    callback.onSuccess(items);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(new Exception("json error"), 500);
                }
            }
        }
        // request
        AppLogger.log("MUZO-UI", "request url = " + url.split("&user_auth_token=")[0]);
        HttpClient3.getInstance().get(getHttpListeners(), url, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                if (data == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                HttpResponse2 response = (HttpResponse2) data;
                if (response == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                try {
                    String jsonText = response.body;
                    QobuzRequestBody body = new QobuzRequestBody();
                    body.searchUrl = url;
                    body.content = jsonText.getBytes();
                    QobuzRequestCache.getInstance().put(body);
                    List<QobuzBaseItem> items = parseSelectedByQobuzList(new JSONObject(jsonText));
                    callback.onSuccess(items);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(new Exception(e.getMessage()), 500);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onError(e, -1005);
                }
            }
        });
    }

    /**
     * @param auth_token qobuz auth_toekn
     * @param callback   回调函数
     */
    public static void logout(String auth_token, final QobuzUserCallback callback) {


        // Sends the token to the device with sendLogout. Only the reply's msg is parsed, by
        // parseStatusMsg, so the item passed to onUserInfo carries nothing but msg.
        DeviceService deviceService = WAApplication.instance.getCurrentService();
        if (deviceService == null) {
            if (callback != null) {
                callback.onError(new Exception("dlna service is null"));
            }
            return;
        }
        deviceService.sendLogout(auth_token, new ActionCallback() {
            @Override
            public void onFailure(Throwable e) {
                if (callback != null) {
                    callback.onError(new Exception("User Logout Failed."));
                }
            }

            @Override
            public void onSuccess(Map data) {
                if (callback != null) {
                    String jsonText = data.get("Result").toString();
                    if (TextUtils.isEmpty(jsonText)) {
                        callback.onError(new Exception("getQobuzLogout empty"));
                        return;
                    } else {
                        QobuzGetUserInfoItem msgItem = parseStatusMsg(jsonText);
                        callback.onUserInfo(msgItem);
                    }
                }
            }
        });
    }

    /**
     * @param deviceService
     * @param auth_token    qobuz auth_toekn
     * @param callback      回调函数
     */
    public static void fetchUserInfo(DeviceService deviceService, String auth_token, final QobuzUserCallback callback) {


        // Takes the device service as a parameter instead of looking it up like login and logout.
        // The Result text goes through parseUserInfo, and the log records only its length.
        if (deviceService == null) {
            if (callback != null) {
                callback.onError(new Exception("dlna service is null"));
            }
            return;
        }
        deviceService.getUserInfo(auth_token, new ActionCallback() {
            @Override
            public void onFailure(Throwable e) {
                if (callback != null) {
                    // The device's failure message is copied into a new Exception, so the original
                    // stack trace is not passed on.
                    callback.onError(new Exception(e.getMessage()));
                }
            }

            @Override
            public void onSuccess(Map data) {
                if (callback != null) {
                    String jsonText = data.get("Result").toString();
                    if (TextUtils.isEmpty(jsonText)) {
                        callback.onError(new Exception("getQobuzUserInfo empty"));
                        return;
                    } else {
                        AppLogger.log("MUZO-UI", "Qobuz getUserInfo received, length = " + jsonText.length());
                        QobuzGetUserInfoItem userInfo = parseUserInfo(jsonText);
                        callback.onUserInfo(userInfo);
                    }
                }
            }
        });
    }

    public static void getGenres(final QobuzListCallback callback) {
        // Lists genres and parses genres.items through parseGenresList, which can pass null to the
        // callback when items is missing. Cache first, then network; transport failures report
        // -1000.
        final String url = String.format("https://www.qobuz.com/api.json/0.2/genre/list?app_id=%s&user_auth_token=%s", QobuzAppConfig.appId, getAuthToken());

        QobuzRequestBody qobuzRequestBody = QobuzRequestCache.getInstance().get(url);
        if (qobuzRequestBody != null) {
            String keywords = qobuzRequestBody.searchUrl;
            if (keywords != null && keywords.length() > 0) {
                String cacheText = new String(qobuzRequestBody.content);
                try {
                    JSONObject jsonObject = new JSONObject(cacheText);
                    if (jsonObject.has("genres")) {
                        // Each entry is a GenresItem whose numeric values are stored as text by
                        // parseGenre.
                        List<QobuzBaseItem> items = parseGenresList(jsonObject.getJSONObject("genres"));
                        callback.onSuccess(items);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(new Exception("json error"), 500);
                }
            }
        }
        // request
        AppLogger.log("MUZO-UI", "searchAllGenres url = " + url.split("&user_auth_token=")[0]);
        HttpClient3.getInstance().get(getHttpListeners(), url, new ResponseCallback() {

            @Override
            public void onSuccess(Object data) {
                if (data == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                HttpResponse2 response = (HttpResponse2) data;
                if (response == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                try {
                    String jsonText = response.body;
                    QobuzRequestBody body = new QobuzRequestBody();
                    body.searchUrl = url;
                    body.content = jsonText.getBytes();
                    QobuzRequestCache.getInstance().put(body);
                    JSONObject jsonObject = new JSONObject(jsonText);
                    if (!jsonObject.has("genres")) return;
                    List<QobuzBaseItem> items = parseGenresList(jsonObject.getJSONObject("genres"));
                    callback.onSuccess(items);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(new Exception(e.getMessage()), 500);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onError(e, -1000);
                }
            }
        });

    }

    /**
     * https://www.qobuz.com/api.json/0.2/artist/search?app_id=%s&query=%s&limit=%d&offset=%d&user_auth_token=%s
     */
    public static void searchArtists(String q, int offset, int limit, final QobuzListCallback callback) {
        // Artist search with no cache. A reply without an artists block gives onSuccess(null).
        // Otherwise the list holds one SearchArtistsData, or is empty when no items came back.
        // Failures report -1010.
        String encodeK = "";
        try {
            encodeK = URLEncoder.encode(q, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String url = String.format("https://www.qobuz.com/api.json/0.2/artist/search?app_id=%s&query=%s&limit=%d&offset=%d&user_auth_token=%s", QobuzAppConfig.appId, encodeK,
                limit, offset, getAuthToken());
        // request
        AppLogger.log("MUZO-UI", "searchAllArtists url = " + url.split("&user_auth_token=")[0]);
        HttpClient3.getInstance().get(getHttpListeners(), url, new ResponseCallback() {

            @Override
            public void onSuccess(Object data) {
                if (data == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                HttpResponse2 response = (HttpResponse2) data;
                if (response == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                try {
                    String jsonText = response.body;
                    JSONObject jsonObject = new JSONObject(jsonText);
                    if (!jsonObject.has("artists")) {
                        callback.onSuccess(null);
                        return;
                    }
                    List<QobuzBaseItem> items = new ArrayList<QobuzBaseItem>();
                    SearchArtistsData artistInfo = parseSearchArtistsData(jsonObject.getJSONObject("artists"));
                    if (artistInfo != null) {
                        items.add(artistInfo);
                    }
                    callback.onSuccess(items);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(new Exception(e.getMessage()), 500);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onError(e, -1010);
                }
            }
        });
    }

    /**
     * https://www.qobuz.com/api.json/0.2/artist/getSimilarArtists?app_id=%s&offset=%d&limit=%d&artist_id=%s&user_auth_token=%s
     */
    public static void getSimilarArtists(String artist_id, int offset, int limit, final QobuzListCallback callback) {
        // Requests similar artists through parseArtists(JSONObject), which gives SimilarArtistItem
        // entries, or null when the artists or items key is missing. Cache first, then network;
        // failures report -1016.
        final String url = String.format("https://www.qobuz.com/api.json/0.2/artist/getSimilarArtists?app_id=%s&offset=%d&limit=%d&artist_id=%s&user_auth_token=%s", QobuzAppConfig.appId
                , offset, limit, artist_id, getAuthToken());

        QobuzRequestBody qobuzRequestBody = QobuzRequestCache.getInstance().get(url);
        if (qobuzRequestBody != null) {
            String keywords = qobuzRequestBody.searchUrl;
            if (keywords != null && keywords.length() > 0) {
                String cacheText = new String(qobuzRequestBody.content);
                try {
                    List<QobuzBaseItem> items = parseArtists(new JSONObject(cacheText));
                    callback.onSuccess(items);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(new Exception("json error"), 500);
                }
            }
        }
        // request
        AppLogger.log("MUZO-UI", "searchSimilarArtists url = " + url.split("&user_auth_token=")[0]);
        HttpClient3.getInstance().get(getHttpListeners(), url, new ResponseCallback() {

            @Override
            public void onSuccess(Object data) {
                if (data == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                HttpResponse2 response = (HttpResponse2) data;
                if (response == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                try {
                    String jsonText = response.body;
                    QobuzRequestBody body = new QobuzRequestBody();
                    body.searchUrl = url;
                    body.content = jsonText.getBytes();
                    QobuzRequestCache.getInstance().put(body);
                    List<QobuzBaseItem> items = parseArtists(new JSONObject(jsonText));
                    callback.onSuccess(items);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(new Exception(e.getMessage()), 500);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onError(e, -1016);
                }
            }
        });
    }

    /**
     * https://www.qobuz.com/api.json/0.2/album/get?album_id=%s&app_id=%s&offset=0&limit=500&user_auth_token=%s
     */
    public static String getAlbumDetail(String albumId, final QobuzListCallback callback) {
        // Loads one album with up to 500 tracks and returns its URL immediately. Replies become a
        // one-item list through parseSingleItemList. Cache first, then network; failures report
        // -1014.
        final String url = String.format("https://www.qobuz.com/api.json/0.2/album/get?album_id=%s&app_id=%s&offset=0&limit=500&user_auth_token=%s", albumId, QobuzAppConfig.appId,
                getAuthToken());
        // Only the part before "&user_auth_token=" is logged. split on it, then index 0, gives the
        // URL up to the token, which for this template ends in "&limit=500".
        AppLogger.log("MUZO-UI", "release detail url = " + url.split("&user_auth_token=")[0]);

        QobuzRequestBody qobuzRequestBody = QobuzRequestCache.getInstance().get(url);
        if (qobuzRequestBody != null) {
            String keywords = qobuzRequestBody.searchUrl;
            if (keywords != null && keywords.length() > 0) {
                String cacheText = new String(qobuzRequestBody.content);
                try {
                    List<QobuzBaseItem> items = parseSingleItemList(new JSONObject(cacheText));
                    callback.onSuccess(items);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(new Exception("json error"), 500);
                }
            }
        }

        // request
        HttpClient3.getInstance().get(getHttpListeners(), url, new ResponseCallback() {

            @Override
            public void onSuccess(Object data) {
                if (data == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                HttpResponse2 response = (HttpResponse2) data;
                if (response == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                try {
                    String jsonText = response.body;
                    QobuzRequestBody body = new QobuzRequestBody();
                    body.searchUrl = url;
                    body.content = jsonText.getBytes();
                    QobuzRequestCache.getInstance().put(body);
                    List<QobuzBaseItem> items = parseSingleItemList(new JSONObject(jsonText));
                    callback.onSuccess(items);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(new Exception(e.getMessage()), 500);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onError(e, -1014);
                }
            }
        });
        return url;
    }


    // Stops at the first entry that fails to parse and returns what was read so far.
    private static List<QobuzBaseItem> parseBaseItems(JSONArray array) {
        if (array == null) return null;
        int len = array.length();
        List<QobuzBaseItem> items = new ArrayList<QobuzBaseItem>();
        try {
            for (int i = 0; i < len; i++) {
                // parsePlaylistDetail returns a partly filled item rather than throwing. The
                // JSONException that ends this loop therefore comes from getJSONObject on an entry
                // that is not an object.
                QobuzBaseItem entry = parsePlaylistDetail(array.getJSONObject(i));
                if (entry != null)
                    items.add(entry);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }


    /**
     * Returns the header list from RequestHeaders, whatever its name suggests. Every
     * HttpClient3.get call in this class passes it as its first argument.
     */
    private static List<HttpClient3.NameValue> getHttpListeners() {
        List<HttpClient3.NameValue> headers = RequestHeaders.getHeaders();
        return headers;
    }

    /**
     * @return Authtoken
     */
    private static String getAuthToken() {
        // Returns the session user's token, or the empty string when no user info or token is
        // held; without a user, URLs end in "user_auth_token=" with nothing after it. The token is
        // read on every call, so a login or logout changes the next URL and therefore the cache
        // key.
        QobuzGetUserInfoItem userInfoItem = QobuzSession.getInstance().getUserInfo();
        if (userInfoItem == null) {
            return "";
        }
        if (userInfoItem.auth_token == null) {
            return "";
        }
        return userInfoItem.auth_token;
    }
}
