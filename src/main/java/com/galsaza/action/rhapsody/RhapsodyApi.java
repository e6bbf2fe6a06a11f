package com.galsaza.action.rhapsody;

import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.Playlist;
import com.galsaza.model.rhapsody.RhapsodyPlaylistInfo;
import com.galsaza.utils.callback.HttpClient3;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.utils.callback.ResponseCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Requests to the Napster (Rhapsody) catalogue. The answers come on the main thread.
 */
public class RhapsodyApi {
    /** The catalogue's address; runs and tests on this machine point it at a stand-in. */
    public static String baseUrl = "https://api.napster.com/v2.2";

    /**
     * The albums the Napster staff picked, a page of limit from offset. An answer without an
     * "albums" array is an error.
     */
    public static void getStaffPicks(int limit, int offset, final ListCallback<Album> callback) {
        String url = baseUrl + "/albums/picks?limit=" + limit + "&offset=" + offset;
        HttpClient3.getInstance().get(url, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JsonObject answer = JsonParser.parseString(((HttpResponse2) data).body).getAsJsonObject();
                    Album[] albums = new Gson().fromJson(answer.getAsJsonArray("albums"), Album[].class);
                    callback.onSuccess(new ArrayList<Album>(Arrays.asList(albums)));
                } catch (Exception e) {
                    callback.onError(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * An artist's top tracks, a page of limit from offset. An answer without a "tracks" array is an
     * error.
     */
    public static void getArtistTopTracks(String artistId, int limit, int offset,
                                          final ListCallback<RhapsodyPlaylistInfo> callback) {
        String url = baseUrl + "/artists/" + artistId + "/tracks/top?limit=" + limit + "&offset=" + offset;
        HttpClient3.getInstance().get(url, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JsonObject answer = JsonParser.parseString(((HttpResponse2) data).body).getAsJsonObject();
                    RhapsodyPlaylistInfo[] tracks = new Gson().fromJson(answer.getAsJsonArray("tracks"),
                            RhapsodyPlaylistInfo[].class);
                    callback.onSuccess(new ArrayList<RhapsodyPlaylistInfo>(Arrays.asList(tracks)));
                } catch (Exception e) {
                    callback.onError(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Searches the catalogue for keyword (already encoded) among one type: artist, track, album or
     * playlist, at most limit items. The listener gets the items of that type (Artist,
     * RhapsodyPlaylistInfo, Album or Playlist); an answer without them is an error.
     */
    public static void search(int limit, String keyword, final String type, final ResultListener listener) {
        final String key = keyword;
        String url = baseUrl + "/search?query=" + keyword + "&type=" + type + "&per_type_limit=" + limit;
        HttpClient3.getInstance().get(url, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                List items;
                try {
                    JsonArray found = JsonParser.parseString(((HttpResponse2) data).body).getAsJsonObject()
                            .getAsJsonObject("search").getAsJsonObject("data").getAsJsonArray(type + "s");
                    Class<?> kind = type.equals("artist") ? Artist[].class : type.equals("track")
                            ? RhapsodyPlaylistInfo[].class : type.equals("album") ? Album[].class : Playlist[].class;
                    items = new ArrayList<Object>(Arrays.asList((Object[]) new Gson().fromJson(found, kind)));
                } catch (Exception e) {
                    listener.onError(e, key);
                    return;
                }
                listener.onResults(items, type, key);
            }

            @Override
            public void onFailure(Exception e) {
                listener.onError(e, key);
            }
        });
    }
}
