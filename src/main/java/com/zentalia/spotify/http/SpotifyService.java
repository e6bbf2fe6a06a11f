package com.zentalia.spotify.http;

import com.base.spotify.api.SpotifyEndpoints;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.musicservice.spotify.callback.ResultCallback;
import com.sdk.spotify.auth.SpotifySession;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmsspotify.bean.SpotifyUserInfo;

import java.util.List;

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
