package com.galsaza.action.rhapsody;

import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.Playlist;
import com.galsaza.model.rhapsody.RhapsodyPlaylistInfo;
import android.content.Context;

import com.galsaza.utils.callback.HttpClient2;
import com.galsaza.utils.callback.HttpClient3;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.utils.callback.ResponseCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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

    /** The library tracks of each user as last read, by the device id the user is signed in on and the page. */
    private static final Map<String, List<RhapsodyPlaylistInfo>> playlists = new HashMap<String, List<RhapsodyPlaylistInfo>>();

    /** The address of the member signed in on the device: the device's Napster user. */
    private static String memberUrl(String deviceId) {
        return baseUrl + "/members/" + RhapsodyLoginStore.getInstance().getLogin(deviceId, "Rhapsody").username;
    }

    private static List<RhapsodyPlaylistInfo> parseTracks(String body) {
        JsonObject answer = JsonParser.parseString(body).getAsJsonObject();
        return new ArrayList<RhapsodyPlaylistInfo>(Arrays.asList(new Gson().fromJson(answer.getAsJsonArray("tracks"),
                RhapsodyPlaylistInfo[].class)));
    }

    /**
     * The tracks in the library of the device's user, a page of limit from offset: the list kept
     * from the last read, else read at once (the caller waits). Null when it can't be read.
     */
    public static List<RhapsodyPlaylistInfo> getPlaylists(String deviceId, int limit, int offset) {
        String key = deviceId + "?limit=" + limit + "&offset=" + offset;
        synchronized (playlists) {
            if (playlists.containsKey(key)) {
                return playlists.get(key);
            }
        }
        Request request = new Request.Builder().url(memberUrl(deviceId) + "/library/tracks?limit=" + limit + "&offset=" + offset).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            List<RhapsodyPlaylistInfo> tracks = parseTracks(response.body().string());
            synchronized (playlists) {
                playlists.put(key, tracks);
            }
            return tracks;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Reads the library tracks of the device's user again and keeps them; with useCache the kept
     * list answers when there is one. The callback may be null.
     */
    public static void loadPlaylists(final String deviceId, int limit, int offset,
                                     final ListCallback<RhapsodyPlaylistInfo> callback, boolean useCache) {
        final String key = deviceId + "?limit=" + limit + "&offset=" + offset;
        synchronized (playlists) {
            if (useCache && playlists.containsKey(key)) {
                if (callback != null) {
                    callback.onSuccess(playlists.get(key));
                }
                return;
            }
        }
        HttpClient3.getInstance().get(memberUrl(deviceId) + "/library/tracks?limit=" + limit + "&offset=" + offset, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                List<RhapsodyPlaylistInfo> tracks;
                try {
                    tracks = parseTracks(((HttpResponse2) data).body);
                } catch (Exception e) {
                    onFailure(e);
                    return;
                }
                synchronized (playlists) {
                    playlists.put(key, tracks);
                }
                if (callback != null) {
                    callback.onSuccess(tracks);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    /** Asks whether the track is among the favorites of the device's user; the answer lists those it is. */
    public static void queryFavorite(String deviceId, String trackId, ResponseCallback callback) {
        HttpClient3.getInstance().get(memberUrl(deviceId) + "/favorites?ids=" + trackId, callback);
    }

    public static void addFavorite(String deviceId, String trackId, ResponseCallback callback) {
        HttpClient3.getInstance().postForm(memberUrl(deviceId) + "/favorites",
                callback, Arrays.asList(new HttpClient2.NameValue("id", trackId)));
    }

    public static void removeFavorite(String deviceId, String trackId, ResponseCallback callback) {
        HttpClient3.getInstance().deleteAsync(memberUrl(deviceId) + "/favorites/" + trackId, callback);
    }

    public static void addToLibrary(String deviceId, Context context, String trackId, ResponseCallback callback) {
        HttpClient3.getInstance().postForm(memberUrl(deviceId) + "/library/tracks",
                callback, Arrays.asList(new HttpClient2.NameValue("id", trackId)));
    }

    public static void removeFromLibrary(String deviceId, String trackId, ResponseCallback callback) {
        HttpClient3.getInstance().deleteAsync(memberUrl(deviceId) + "/library/tracks/" + trackId, callback);
    }
}
