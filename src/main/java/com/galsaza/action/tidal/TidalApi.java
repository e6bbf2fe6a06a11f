package com.galsaza.action.tidal;

import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TiDalPlaylistsTracksItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.utils.callback.HttpClient3;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.utils.callback.ResponseCallback;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Requests to the Tidal catalogue for the old Tidal pages. A list answer is a page:
 * {"totalNumberOfItems": N, "items": [...]}. The answers come on the main thread.
 */
public class TidalApi {
    /** The catalogue's address; runs and tests on this machine point it at a stand-in. */
    public static String baseUrl = "https://api.tidalhifi.com/v1";
    /** Covers are served from here by image id and size. */
    public static String imageUrl = "https://resources.tidal.com/images/";

    public interface TidalSearchCallback {
        /** total is the number of items the list holds, or the page's offset where the call says so. */
        void onSuccess(String contentType, int total, List<TiDalTracksBaseItem> list);

        void onFailure(Throwable error);
    }

    public interface TidalGroupCallback {
        void onSuccess(List<TiDalMainBaseItem> list);

        void onFailure(Throwable error);
    }

    /** The groups of a Tidal page, such as "discovery" or "featured". */
    public static void requestGroups(String page, final TidalGroupCallback callback) {
        HttpClient3.getInstance().get(baseUrl + "/" + page, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JsonObject answer = JsonParser.parseString(((HttpResponse2) data).body).getAsJsonObject();
                    TiDalMainBaseItem[] items = new Gson().fromJson(answer.getAsJsonArray("items"), TiDalMainBaseItem[].class);
                    callback.onSuccess(new ArrayList<TiDalMainBaseItem>(Arrays.asList(items)));
                } catch (Exception e) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * A page of limit items from offset of one kind (type: "playlists", "albums" or "tracks") of a
     * group's path, with covers of the size images ("320x214").
     */
    public static void requestItems(String page, String path, final String type, final String images, int offset, int limit,
                                    final TidalSearchCallback callback) {
        requestPage(TidalUrlBuilder.buildItemsUrl(page, path, type, offset, limit), type, images, false, callback);
    }

    /** requestItems, answering the page's offset in place of the total, as the Genres page reads it. */
    public static void getGenreItems(String page, String path, String type, String images, int offset, int limit,
                                     TidalSearchCallback callback) {
        requestPage(TidalUrlBuilder.buildItemsUrl(page, path, type, offset, limit), type, images, true, callback);
    }

    /** getGenreItems under the name the What's New page calls. */
    public static void fetchCategoryTracks(String page, String path, String type, String images, int offset, int limit,
                                           TidalSearchCallback callback) {
        getGenreItems(page, path, type, images, offset, limit, callback);
    }

    /** The items of one kind (type) of a catalogue entry known by id, such as an artist's albums. */
    public static void getTracksById(String page, String id, String images, String type, int offset, int limit,
                                     TidalSearchCallback callback) {
        requestItems(page, id, type, images, offset, limit, callback);
    }

    /** requestItems under the name the My Music page calls. */
    public static void getTracksByPath(String page, String path, String type, String images, int offset, int limit,
                                       TidalSearchCallback callback) {
        requestItems(page, path, type, images, offset, limit, callback);
    }

    /** requestItems under the name the Rising page calls. */
    public static void loadCategoryItems(String page, String path, String type, String images, int offset, int limit,
                                         TidalSearchCallback callback) {
        requestItems(page, path, type, images, offset, limit, callback);
    }

    /** A page of the catalogue's items of one kind ("tracks") whose names hold the words. */
    public static void search(String words, String type, int offset, int limit, TidalSearchCallback callback) {
        String query;
        try {
            query = java.net.URLEncoder.encode(words, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        requestPage(baseUrl + "/search/" + type + "?query=" + query + "&offset=" + offset + "&limit=" + limit, type, "", false, callback);
    }

    private static void requestPage(String url, final String type, final String images, final boolean answerOffset,
                                    final TidalSearchCallback callback) {
        HttpClient3.getInstance().get(url, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                List<TiDalTracksBaseItem> list = new ArrayList<>();
                int total;
                try {
                    JsonObject answer = JsonParser.parseString(((HttpResponse2) data).body).getAsJsonObject();
                    total = answer.get(answerOffset ? "offset" : "totalNumberOfItems").getAsInt();
                    JsonArray items = answer.getAsJsonArray("items");
                    for (JsonElement element : items) {
                        list.add(toItem(type, images, element.getAsJsonObject()));
                    }
                } catch (Exception e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onSuccess(type, total, list);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    private static TiDalTracksBaseItem toItem(String type, String images, JsonObject json) {
        TiDalTracksBaseItem item;
        String image = null;
        if (type.equals("playlists")) {
            TiDalPlaylistsTracksItem playlist = new TiDalPlaylistsTracksItem();
            playlist.uuid = json.get("uuid").getAsString();
            image = text(json, "image");
            item = playlist;
        } else {
            item = new TiDalTracksBaseItem();
            item.song_id = json.get("id").getAsLong();
            image = text(json, "cover");
            if (type.equals("albums")) {
                // An album is its own album.
                item.album_id = item.song_id;
            }
            if (json.has("album") && json.get("album").isJsonObject()) {
                JsonObject album = json.getAsJsonObject("album");
                item.album_id = album.get("id").getAsLong();
                item.album = text(album, "title");
                if (image.isEmpty()) {
                    image = text(album, "cover");
                }
            }
        }
        item.title = text(json, "title");
        if (json.has("artist") && json.get("artist").isJsonObject()) {
            item.artist = text(json.getAsJsonObject("artist"), "name");
        }
        if (!image.isEmpty() && !images.isEmpty()) {
            item.cover_url = imageUrl + image.replace('-', '/') + "/" + images + ".jpg";
        }
        return item;
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }
}
