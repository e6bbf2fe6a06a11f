package com.renlatra.auth;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renlatra.auth.callback.TidalResultCallback;
import com.renlatra.auth.callback.TokenListener;
import com.renlatra.auth.callback.TokenProvider;
import com.renlatra.auth.http.TidalUrls;
import com.renlatra.auth.session.TidalSessionManager;
import com.renlatra.common.callback.AccessTokenCallback;
import com.renlatra.common.util.ThreadPoolUtils;
import com.sdk.base.util.CipherUtils;
import com.sdk.media.LoginListener;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmstidal.bean.TidalUserInfo;

/**
 * Holds the application context and the token provider of the Tidal SDK, and sends its requests:
 * each one first gets the access token, then runs on the thread pool and answers there.
 */
public class TidalContext {
    private static final TidalContext instance = new TidalContext();
    private Context context;
    private TokenProvider tokenProvider;
    private String subscriptionType = "";
    // Speakers with older firmware need the X-Tidal-SessionId header on changes.
    private boolean legacyMode;
    // The chosen sound quality, as an index of the service's levels.
    private int quality;
    // Hosts without a play queue hide "play next".
    private boolean playNextHidden;

    static class GetRequest {
        String url;
        TidalResultCallback callback;
    }

    static class PostRequest {
        String url;
        String body;
        String etag;
        boolean useSession;
        TidalResultCallback callback;
    }

    static class DeleteRequest {
        String url;
        String etag;
        boolean useSession;
        TidalResultCallback callback;
    }

    /**
     * Hands a request's body on to the page's callback, with the URL that was asked.
     */
    private static TidalResultCallback answer(final String url, final com.app.auth.callback.TidalResultCallback callback) {
        return callback == null ? null : new TidalResultCallback() {
            @Override
            public void onResult(String result, String etag) {
                callback.onSuccess(url, result);
            }

            @Override
            public void onError(Exception error) {
                callback.onError(error);
            }
        };
    }

    /**
     * Runs the task made for the access token, or tells the callback that there is none.
     */
    private interface TaskMaker {
        Runnable make(String accessToken);
    }

    private static void withToken(final TaskMaker maker, final TidalResultCallback callback) {
        TidalSessionManager.getAccessToken(new TokenListener() {
            @Override
            public void onSuccess(String accessToken) {
                ThreadPoolUtils.getExecutor().execute(maker.make(accessToken));
            }

            @Override
            public void onError(Exception error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    public static TidalContext getInstance() {
        return instance;
    }

    public void init(Context context, TokenProvider tokenProvider) {
        this.context = context.getApplicationContext();
        this.tokenProvider = tokenProvider;
    }

    /**
     * Takes the app's sign-in listener as the token provider: a token is the account of the
     * service that the listener gets from the speaker; no signed-in account is an error.
     */
    public void init(Context context, final LoginListener listener) {
        init(context, listener == null ? null : new TokenProvider() {
            @Override
            public void requestAccessToken(String serviceName, final AccessTokenCallback callback) {
                listener.login(serviceName, new com.sdk.media.callback.AccessTokenCallback() {
                    @Override
                    public void onSuccess(String accessToken) {
                        if (callback != null) {
                            callback.onSuccess(accessToken);
                        }
                    }

                    @Override
                    public void onLoginRequired(String loginUrl) {
                        if (callback != null) {
                            callback.onFailed(new Exception("not login"));
                        }
                    }

                    @Override
                    public void onFailed(Exception e) {
                        if (callback != null) {
                            callback.onFailed(e);
                        }
                    }
                });
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public Context getAppContext() {
        return context;
    }

    public TokenProvider getTokenProvider() {
        return tokenProvider;
    }

    public void saveSubscriptionType(String type) {
        this.subscriptionType = type;
    }

    public int getQuality() {
        return quality;
    }

    /**
     * The sign-in code for the speaker of the uuid, encrypted with the uuid's first 16
     * characters as the speaker's other Tidal answers are; a shorter uuid leaves it plain.
     */
    public String buildOAuthCode(String code, String uuid) {
        return CipherUtils.encryptIfValid(uuid, code, context);
    }

    public void setLegacyMode(boolean legacyMode) {
        this.legacyMode = legacyMode;
    }

    public boolean isPlayNextHidden() {
        return playNextHidden;
    }

    /**
     * The signed-in account, to mark the lists fetched with it.
     */
    public LPAccount getAccount() {
        LPAccount account = new LPAccount();
        account.setSource("Tidal");
        TidalUserInfo userInfo = TidalSessionManager.getUserInfo();
        if (userInfo != null && userInfo.getUser() != null) {
            account.setUserId(String.valueOf(userInfo.getUser().getUserId()));
        }
        return account;
    }

    public void get(String url, com.app.auth.callback.TidalResultCallback callback) {
        final GetRequest request = new GetRequest();
        request.url = url;
        request.callback = answer(url, callback);
        withToken(new TaskMaker() {
            @Override
            public Runnable make(String accessToken) {
                return new GetRequestTask(request, accessToken);
            }
        }, request.callback);
    }

    /**
     * Adds the item to the user's favorites of the type, e.g. "tracks".
     */
    public void addFavorite(String type, String id, com.app.auth.callback.TidalResultCallback callback) {
        final PostRequest request = new PostRequest();
        request.url = TidalUrls.userPath() + "favorites/" + type;
        // "tracks" takes trackIds=...
        request.body = type.substring(0, type.length() - 1) + "Ids=" + id;
        request.useSession = legacyMode;
        request.callback = answer(request.url, callback);
        withToken(new TaskMaker() {
            @Override
            public Runnable make(String accessToken) {
                return new PostRequestTask(request, accessToken);
            }
        }, request.callback);
    }

    /**
     * Adds the tracks (ids separated by commas) to the end of the user's playlist.
     */
    public void addToPlaylist(String playlistUuid, String trackIds, com.app.auth.callback.TidalResultCallback callback) {
        final PostRequest request = new PostRequest();
        request.url = TidalUrls.BASE_URL + "playlists/" + playlistUuid + "/items";
        request.body = "trackIds=" + trackIds + "&onDupes=FAIL";
        request.useSession = legacyMode;
        request.callback = answer(request.url, callback);
        withToken(new TaskMaker() {
            @Override
            public Runnable make(String accessToken) {
                return new PostRequestTask(request, accessToken);
            }
        }, request.callback);
    }

    public void removeFavorite(String type, String id, com.app.auth.callback.TidalResultCallback callback) {
        delete(TidalUrls.userPath() + "favorites/" + type + "/" + id, callback);
    }

    /**
     * Removes the track at position of content, a listing of the playlist's items as the API
     * gives it ({"items":[{"item":{"id":...}}, ...]}).
     */
    public void removePlaylistTrack(String playlistId, int position, String content, com.app.auth.callback.TidalResultCallback callback) {
        String trackId;
        try {
            JsonArray items = JsonParser.parseString(content).getAsJsonObject().getAsJsonArray("items");
            JsonObject entry = items.get(position).getAsJsonObject();
            trackId = (entry.has("item") ? entry.getAsJsonObject("item") : entry).get("id").getAsString();
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(new Exception("no track at " + position));
            }
            return;
        }
        delete(TidalUrls.BASE_URL + "playlists/" + playlistId + "/tracks/" + trackId, callback);
    }

    private void delete(String url, com.app.auth.callback.TidalResultCallback callback) {
        final DeleteRequest request = new DeleteRequest();
        request.url = url;
        request.useSession = legacyMode;
        request.callback = answer(url, callback);
        withToken(new TaskMaker() {
            @Override
            public Runnable make(String accessToken) {
                return new DeleteRequestTask(request, accessToken);
            }
        }, request.callback);
    }
}
