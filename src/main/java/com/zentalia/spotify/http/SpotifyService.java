package com.zentalia.spotify.http;

import com.base.spotify.api.SpotifyEndpoints;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.musicservice.spotify.callback.ResultCallback;
import com.sdk.base.util.JsonParser2;
import com.sdk.spotify.auth.SpotifySession;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;
import com.zentalia.lpmsspotify.bean.SpotifyUserInfo;

import java.util.List;

import okhttp3.HttpUrl;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Spotify Web API calls of the Spotify pages. Each waits for SpotifySession's access token, then
 * sends its request; results reach the callback from a worker thread.
 */
public class SpotifyService {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    // A page of the user's playlists: url is me/playlists or the next address of the last page.
    public static void getPlaylists(String url, ResultCallback callback) {
        SpotifySession.getAccessToken(new GetRequest(callback, url));
    }

    // Any page of the Web API, such as the tracks of an album or the next page of a list.
    public static void getPage(String url, ResultCallback callback) {
        SpotifySession.getAccessToken(new GetRequest(callback, url));
    }

    // Appends the tracks, given by their Spotify URIs, to the playlist.
    public static void addTracks(List<String> uris, String playlistId, ResultCallback callback) {
        JsonArray array = new JsonArray();
        if (uris != null) {
            for (String uri : uris) {
                array.add(uri);
            }
        }
        JsonObject body = new JsonObject();
        body.add("uris", array);
        String url = SpotifyEndpoints.buildUrl("playlists/" + playlistId + "/tracks");
        SpotifySession.getAccessToken(new PostRequest(callback, url, RequestBody.create(JSON, body.toString())));
    }

    // Creates a playlist of the signed-in user; the answer is the new playlist.
    public static void createPlaylist(String name, ResultCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        String url = SpotifyEndpoints.buildUrl("users/" + currentAccount().getUserId() + "/playlists");
        SpotifySession.getAccessToken(new PostRequest(callback, url, RequestBody.create(JSON, body.toString())));
    }

    // Whether the playlist at href is public, answered as a list of one flag like the library
    // checks: "[true]" or "[false]".
    public static void checkPublic(String href, final ResultCallback callback) {
        HttpUrl url = HttpUrl.parse(href == null ? "" : href);
        if (url == null) {
            callback.onError(new Exception("no playlist address"));
            return;
        }
        SpotifySession.getAccessToken(new GetRequest(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                JsonObject playlist = JsonParser2.fromJson(result, JsonObject.class);
                if (playlist == null || !playlist.has("public") || playlist.get("public").isJsonNull()) {
                    callback.onError(new Exception(result));
                    return;
                }
                callback.onSuccess("[" + playlist.get("public").getAsBoolean() + "]");
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, url.newBuilder().addQueryParameter("fields", "public").build().toString()));
    }

    // Whether the item is in the user's library (or, for a playlist or artist, followed by the
    // user): a list of one flag.
    public static void checkSaved(SpotifyPlayItem item, ResultCallback callback) {
        String url;
        if (item.itemType == 1) {
            url = SpotifyEndpoints.buildUrl("playlists/" + item.getTrackId() + "/followers/contains?ids=" + currentAccount().getUserId());
        } else if (item.itemType == 3) {
            url = SpotifyEndpoints.buildUrl("me/following/contains?type=artist&ids=" + item.getTrackId());
        } else {
            url = SpotifyEndpoints.buildUrl(libraryPath(item) + "/contains?ids=" + item.getTrackId());
        }
        SpotifySession.getAccessToken(new GetRequest(callback, url));
    }

    // Likes the item: saves it in the user's library, or follows the playlist or artist.
    public static void checkLiked(SpotifyPlayItem item, ResultCallback callback) {
        SpotifySession.getAccessToken(new PutRequest(callback, libraryUrl(item), RequestBody.create(JSON, "")));
    }

    // Takes the item out of the user's library; for a playlist, unfollowing it, which deletes the
    // user's own playlist.
    public static void deleteItem(SpotifyPlayItem item, ResultCallback callback) {
        SpotifySession.getAccessToken(new DeleteRequest(callback, libraryUrl(item), null));
    }

    // Removes the item, by its URI, from the playlist.
    public static void removeFromPlaylist(SpotifyPlayItem item, String playlistId, ResultCallback callback) {
        JsonObject track = new JsonObject();
        track.addProperty("uri", item == null ? null : item.uri);
        JsonArray tracks = new JsonArray();
        tracks.add(track);
        JsonObject body = new JsonObject();
        body.add("tracks", tracks);
        String url = SpotifyEndpoints.buildUrl("playlists/" + playlistId + "/tracks");
        SpotifySession.getAccessToken(new DeleteRequest(callback, url, RequestBody.create(JSON, body.toString())));
    }

    // Turns the playlist public when item.isPublic is false, private when it is true.
    public static void addItem(SpotifyPlayItem item, ResultCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("public", !item.isPublic);
        String url = SpotifyEndpoints.buildUrl("playlists/" + item.getTrackId());
        SpotifySession.getAccessToken(new PutRequest(callback, url, RequestBody.create(JSON, body.toString())));
    }

    // The address that saves (PUT) or removes (DELETE) the item in the user's library.
    private static String libraryUrl(SpotifyPlayItem item) {
        if (item.itemType == 1) {
            return SpotifyEndpoints.buildUrl("playlists/" + item.getTrackId() + "/followers");
        }
        if (item.itemType == 3) {
            return SpotifyEndpoints.buildUrl("me/following?type=artist&ids=" + item.getTrackId());
        }
        return SpotifyEndpoints.buildUrl(libraryPath(item) + "?ids=" + item.getTrackId());
    }

    // The library of the item's kind: albums, shows, episodes, else tracks.
    private static String libraryPath(SpotifyPlayItem item) {
        switch (item.itemType) {
            case 2:
                return "me/albums";
            case 5:
                return "me/shows";
            case 6:
                return "me/episodes";
            default:
                return "me/tracks";
        }
    }

    // The signed-in Spotify account, to mark the lists played with it: the user of the stored
    // profile, and as token the refresh token, which the speaker signs in with and which stays
    // valid when the access token is renewed.
    public static LPAccount currentAccount() {
        LPAccount account = new LPAccount();
        account.setSource("ZentaliaSpotify");
        SpotifyUserInfo userInfo = SpotifySession.getUserInfo();
        if (userInfo != null) {
            account.setToken(userInfo.getRefresh_token());
            if (userInfo.getUser() != null) {
                account.setUserId(userInfo.getUser().id);
                account.setUserName(userInfo.getUser().display_name);
            }
        }
        return account;
    }
}
