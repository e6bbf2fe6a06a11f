package com.renlatra.auth;

import android.content.Context;

import com.renlatra.auth.callback.TidalResultCallback;
import com.renlatra.auth.callback.TokenListener;
import com.renlatra.auth.callback.TokenProvider;
import com.renlatra.auth.http.TidalUrls;
import com.renlatra.auth.session.TidalSessionManager;
import com.renlatra.common.util.ThreadPoolUtils;

/**
 * Holds the application context and the token provider of the Tidal SDK, and sends its requests:
 * each one first gets the access token, then runs on the thread pool.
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

    public static TidalContext getInstance() {
        return instance;
    }

    public void init(Context context, TokenProvider tokenProvider) {
        this.context = context.getApplicationContext();
        this.tokenProvider = tokenProvider;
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

    public void setLegacyMode(boolean legacyMode) {
        this.legacyMode = legacyMode;
    }

    public void get(String url, TidalResultCallback callback) {
        final GetRequest request = new GetRequest();
        request.url = url;
        request.callback = callback;
        TidalSessionManager.getAccessToken(new TokenListener() {
            @Override
            public void onSuccess(String accessToken) {
                ThreadPoolUtils.getExecutor().execute(new GetRequestTask(request, accessToken));
            }

            @Override
            public void onError(Exception error) {
                if (request.callback != null) {
                    request.callback.onError(error);
                }
            }
        });
    }

    /**
     * Adds the item to the user's favorites of the type, e.g. "tracks".
     */
    public void addFavorite(String type, String id, TidalResultCallback callback) {
        final PostRequest request = new PostRequest();
        request.url = TidalUrls.userPath() + "favorites/" + type;
        request.body = type.substring(0, type.length() - 1) + "Ids=" + id;
        request.useSession = legacyMode;
        request.callback = callback;
        TidalSessionManager.getAccessToken(new TokenListener() {
            @Override
            public void onSuccess(String accessToken) {
                ThreadPoolUtils.getExecutor().execute(new PostRequestTask(request, accessToken));
            }

            @Override
            public void onError(Exception error) {
                if (request.callback != null) {
                    request.callback.onError(error);
                }
            }
        });
    }

    public void removeFavorite(String type, String id, TidalResultCallback callback) {
        final DeleteRequest request = new DeleteRequest();
        request.url = TidalUrls.userPath() + "favorites/" + type + "/" + id;
        request.useSession = legacyMode;
        request.callback = callback;
        TidalSessionManager.getAccessToken(new TokenListener() {
            @Override
            public void onSuccess(String accessToken) {
                ThreadPoolUtils.getExecutor().execute(new DeleteRequestTask(request, accessToken));
            }

            @Override
            public void onError(Exception error) {
                if (request.callback != null) {
                    request.callback.onError(error);
                }
            }
        });
    }
}
