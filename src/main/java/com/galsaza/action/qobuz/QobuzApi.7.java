package com.galsaza.action.qobuz;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzPlaylistItem;
import com.galsaza.model.qobuz.QobuzRequestBody;
import com.galsaza.model.qobuz.search.SearchAlbumsData;
import com.galsaza.model.qobuz.search.SearchAlbumsItem;
import com.galsaza.model.qobuz.search.SearchArtistsItem;
import com.galsaza.model.qobuz.search.SearchTracksData;
import com.galsaza.model.qobuz.search.SearchTracksItem;
import com.galsaza.utils.callback.ResponseCallback;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.utils.callback.HttpClient3;
import com.galsaza.action.log.AppLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static calls to the Qobuz JSON API. Each builds a URL carrying the app id and the user's auth
 * token, sends it through HttpClient3, and turns the JSON reply into QobuzBaseItem lists for the
 * callback.
 */
public class QobuzApi {

    /**
     * onError receives a negative code chosen per endpoint for request failures, or 500 when the
     * reply is not parseable JSON. onSuccess may receive null as well as a list.
     */
    public interface QobuzListCallback {
        public void onSuccess(List<QobuzBaseItem> results);
        public void onError(Throwable error, int code);
    }

    /**
     * The callback can fire twice for one call: once from the cache, before the request is sent,
     * and again when the network reply arrives. The cache is keyed by the full URL, including
     * offset, limit, genre ids and the auth token, so any change to these misses the cache.
     */
    public static void getFeaturedAlbums(int offset, int limit, QobuzListCallback callback) {

        String genreIds = QobuzSession.getInstance().getGenreIds();
        // genre_ids and the token are inserted without URL encoding.
        String urlTmpl = "https://www.qobuz.com/api.json/0.2/album/getFeatured?type=best-sellers&app_id=%s&offset=%d&limit=%d&genre_ids=%s&user_auth_token=%s";
        final String url = String.format(urlTmpl, QobuzAppConfig.appId, offset, limit, genreIds, getAuthToken());

        // a cached response is delivered first; the request below still refreshes it
        QobuzRequestBody reqBody = QobuzRequestCache.getInstance().get(url);
        // The cached entry is used only when its searchUrl is non-empty.
        if (reqBody != null && reqBody.searchUrl != null) {
            if (reqBody.searchUrl != null && reqBody.searchUrl.length() > 0) {
                // new String here and getBytes() when storing both use the platform default
                // charset, so the cached text reads back exactly as it was stored.
                String content = new String(reqBody.content);
                try {
                    JSONObject jobject = new JSONObject(content);
                    List<QobuzBaseItem> list = parseAlbumList(jobject);
                    // Only the error path checks callback for null. The cache and success paths
                    // call it directly, so callers must pass a non-null callback.
                    callback.onSuccess(list);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(new Exception("json error"), 500);
                }
            }
        }

        // Masks the token before logging: everything after "user_auth_token=" up to the next '&'
        // becomes "***". For example, "user_auth_token=abc&x=1" logs as "user_auth_token=***&x=1".
        AppLogger.info("MUZO-UI", "request url = " + url.replaceAll("user_auth_token=[^&]*", "user_auth_token=***"));

        HttpClient3.getInstance().send(getHttpListeners(), url, new ResponseCallback() {

            @Override
            public void onError(Exception error) {
                // Request failures and null responses reach the caller with -1004; JSON parse
                // failures reach it with 500.
                if (callback != null) {
                    callback.onError(error, -1004);
                }
            }

            @Override
            public void onResponse(Object result) {
                // A null result is routed to this listener's onError, so the caller sees this
                // endpoint's code rather than 500.
                if (result == null) {
                    onError(new Exception("err"));
                    return;
                }
                HttpResponse2 httpResponse2 = (HttpResponse2) result;
                if (httpResponse2 == null) {
                    onError(new Exception("err"));
                    return;
                }
                try {
                    String content = httpResponse2.content;
                    QobuzRequestBody qrb = new QobuzRequestBody();
                    qrb.searchUrl = url;
                    // The body is cached before it is parsed, so a body that is not valid JSON is
                    // cached too. Later calls with the same URL then first report 500 "json error"
                    // from the cache.
                    qrb.content = content.getBytes();
                    QobuzRequestCache.getInstance().put(qrb);

                    JSONObject jobject = new JSONObject(content);
                    List<QobuzBaseItem> list= parseAlbumList(jobject);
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
     * Same cache-then-network flow as getFeaturedAlbums; request failures use -1002.
     */
    public static void getFeaturedPlaylists(int offset, int limit, QobuzListCallback callback) {

        String genreIds = QobuzSession.getInstance().getGenreIds();

        String urlTmpl = "https://www.qobuz.com/api.json/0.2/playlist/getFeatured?type=editor-picks&app_id=%s&offset=%d&limit=%d&genre_ids=%s&user_auth_token=%s";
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

        HttpClient3.getInstance().send(getHttpListeners(), url, new ResponseCallback() {

            @Override
            public void onError(Exception error) {
                if (callback != null) {
                    callback.onError(error, -1002);
                }
            }

            @Override
            public void onResponse(Object result) {
                if (result == null) {
                    onError(new Exception("err"));
                    return;
                }
                HttpResponse2 httpResponse2 = (HttpResponse2) result;
                if (httpResponse2 == null) {
                    onError(new Exception("err"));
                    return;
                }
                try {
                    String content = httpResponse2.content;

                    QobuzRequestBody qrb = new QobuzRequestBody();
                    qrb.searchUrl = url;
                    qrb.content = content.getBytes();
                    QobuzRequestCache.getInstance().put(qrb);

                    JSONObject jobject = new JSONObject(content);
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
     * No caching: every call goes to the network and the callback fires at most once.
     */
    public static void searchCatalog(int offset, int limit, String key, final QobuzListCallback callback) {
        String urlTmpl = "https://www.qobuz.com/api.json/0.2/catalog/search?limit=%d&offset=%d&query=%s&app_id=%s&user_auth_token=%s";
        String encodeText = "";
        try {
            // URLEncoder turns spaces into '+', so "daft punk" is sent as "daft+punk". If encoding
            // fails, the query stays empty.
            encodeText = URLEncoder.encode(key, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Arguments follow the template order, limit before offset, which differs from this
        // method's parameter order.
        String url = String.format(urlTmpl, limit, offset, encodeText, QobuzAppConfig.appId, getAuthToken());
        AppLogger.info("MUZO-UI", "searchForQuery url = " + url.replaceAll("user_auth_token=[^&]*", "user_auth_token=***"));

        HttpClient3.getInstance().send(getHttpListeners(), url, new ResponseCallback() {

            @Override
            public void onError(Exception error) {
                if (callback != null) {
                    callback.onError(error, -1008);
                }
            }

            @Override
            public void onResponse(Object result) {
                if (result == null) {
                    onError(new Exception("err"));
                    return;
                }
                HttpResponse2 httpResponse2 = (HttpResponse2) result;
                if (httpResponse2 == null) {
                    onError(new Exception("err"));
                    return;
                }
                try {
                    String content = httpResponse2.content;

                    JSONObject jobject = new JSONObject(content);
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

    public static void searchAllAlbums(String key, int offset, int limit, final QobuzListCallback callback) {
        String urlTmpl = "https://www.qobuz.com/api.json/0.2/album/search?app_id=%s&query=%s&limit=%d&offset=%d&user_auth_token=%s";
        String encodeText = "";
        try {
            encodeText = URLEncoder.encode(key, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Argument order follows the template: app_id, query, limit, offset.
        String url = String.format(urlTmpl, QobuzAppConfig.appId, encodeText, limit, offset, getAuthToken());
        AppLogger.info("MUZO-UI", "searchAllAlbums url = " + url.replaceAll("user_auth_token=[^&]*", "user_auth_token=***"));

        HttpClient3.getInstance().send(getHttpListeners(), url, new ResponseCallback() {

            @Override
            public void onError(Exception error) {
                if (callback != null) {
                    callback.onError(error, -1012);
                }
            }

            @Override
            public void onResponse(Object result) {
                if (result == null) {
                    onError(new Exception("err"));
                    return;
                }
                HttpResponse2 httpResponse2 = (HttpResponse2) result;
                if (httpResponse2 == null) {
                    onError(new Exception("err"));
                    return;
                }
                try {
                    String content = httpResponse2.content;
                    JSONObject jobject = new JSONObject(content);

                    // A reply without "albums" gives onSuccess(null), not an empty list.
                    if (!jobject.has("albums")) {
                        callback.onSuccess(null);
                        return;
                    }

                    // The list holds at most one element, the whole SearchAlbumsData page, not one
                    // entry per album.
                    List<QobuzBaseItem> list = new ArrayList<QobuzBaseItem>();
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

    public static void searchAllTracks(String key, int offset, int limit, final QobuzListCallback callback) {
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

        HttpClient3.getInstance().send(getHttpListeners(), url, new ResponseCallback() {

            @Override
            public void onError(Exception error) {
                if (callback != null) {
                    callback.onError(error, -1011);
                }
            }

            @Override
            public void onResponse(Object result) {
                if (result == null) {
                    onError(new Exception("err"));
                    return;
                }
                HttpResponse2 httpResponse2 = (HttpResponse2) result;
                if (httpResponse2 == null) {
                    onError(new Exception("err"));
                    return;
                }
                try {
                    String content = httpResponse2.content;
                    JSONObject jobject = new JSONObject(content);

                    // A reply without "tracks" gives onSuccess(null), not an empty list.
                    if (!jobject.has("tracks")) {
                        callback.onSuccess(null);
                        return;
                    }

                    // The list holds at most one element, the whole SearchTracksData page, not one
                    // entry per track.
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

    }

    /**
     * Only plname is URL-encoded; description and track_ids go into the query as given, so they
     * must already be encoded. If encoding fails, url is null: String.valueOf keeps the log line
     * from throwing, and the null url is still passed to send.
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
            url = null;
        }

        AppLogger.info("MUZO-UI", "createPlaylist url = " + String.valueOf(url).replaceAll("user_auth_token=[^&]*", "user_auth_token=***"));

        HttpClient3.getInstance().send(getHttpListeners(), url, new ResponseCallback() {

            @Override
            public void onError(Exception error) {
                if (callback != null) {
                    callback.onError(error, -1022);
                }
            }

            @Override
            public void onResponse(Object result) {
                // Any response counts as success. The body is not inspected and the callback gets
                // null.
                if (callback == null) {
                    return;
                }
                callback.onSuccess(null);
            }
        });
    }

    /**
     * type becomes the query parameter name and id its value, neither encoded: type "a" with id
     * "7" adds "&a=7".
     */
    public static void createFavorites(String type, String id, final QobuzListCallback callback){
        String urlTmpl = "https://www.qobuz.com/api.json/0.2/favorite/create?app_id=%s&%s=%s&user_auth_token=%s";
        String url = String.format(urlTmpl, QobuzAppConfig.appId, type, id, getAuthToken());
        AppLogger.info("MUZO-UI", "createFavorites url = " + url.replaceAll("user_auth_token=[^&]*", "user_auth_token=***"));

        HttpClient3.getInstance().send(getHttpListeners(), url, new ResponseCallback() {

            @Override
            public void onError(Exception error) {
                if (callback != null) {
                    callback.onError(error, -1019);
                }
            }

            @Override
            public void onResponse(Object result) {
                if (callback == null) {
                    return;
                }
                callback.onSuccess(null);
            }
        });
    }

    /**
     * The three array parsers share these rules: a null array gives null, items that parse to null
     * are skipped, and the first JSONException stops the loop, returning the items parsed before
     * it.
     */
    private static List<QobuzBaseItem> parseAlbums(JSONArray jarray) {
        if (jarray == null)
            return null;

        int count = jarray.length();
        List<QobuzBaseItem> list = new ArrayList<QobuzBaseItem>();

        for (int i = 0; i < count; i++) {
            try {
                JSONObject jobject = jarray.getJSONObject(i);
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
     * Requests a single page of at most 500 favorites (offset 0, limit 500). The keys are tested
     * in the order albums, artists, tracks, and the first one present picks the parser. If none is
     * present, the callback gets null.
     */
    public static void getUserFavorites(String type, final QobuzListCallback callback) {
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
                    callback.onError(new Exception("json error"), 500);
                }
            }
        }

        AppLogger.info("MUZO-UI", "getUserFavorites url = " + url.replaceAll("user_auth_token=[^&]*", "user_auth_token=***"));

        HttpClient3.getInstance().send(getHttpListeners(), url, new ResponseCallback() {

            @Override
            public void onError(Exception error) {
                if (callback != null) {
                    callback.onError(error, -1017);
                }
            }

            @Override
            public void onResponse(Object result) {
                if (result == null) {
                    onError(new Exception("err"));
                    return;
                }
                HttpResponse2 httpResponse2 = (HttpResponse2) result;
                if (httpResponse2 == null) {
                    onError(new Exception("err"));
                    return;
                }
                try {
                    String content = httpResponse2.content;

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
     * Sends the same request and parses it the same way as getUserFavorites, but never reads the
     * cache. It still writes the cache under the identical URL, so a later getUserFavorites with
     * the same type delivers this reply first.
     */
    public static void fetchUserFavorites(String type, final QobuzListCallback callback) {
        String urlTmpl = "https://www.qobuz.com/api.json/0.2/favorite/getUserFavorites?app_id=%s&offset=0&limit=500&type=%s&user_auth_token=%s";
        final String url = String.format(urlTmpl, QobuzAppConfig.appId, type, getAuthToken());

        AppLogger.info("MUZO-UI", "getUserFavorites url = " + url.replaceAll("user_auth_token=[^&]*", "user_auth_token=***"));

        HttpClient3.getInstance().send(getHttpListeners(), url, new ResponseCallback() {
            @Override
            public void onError(Exception error) {
                if (callback != null) {
                    callback.onError(error, -1017);
                }
            }

            @Override
            public void onResponse(Object result) {
                if (result == null) {
                    onError(new Exception("err"));
                    return;
                }
                HttpResponse2 httpResponse2 = (HttpResponse2) result;
                if (httpResponse2 == null) {
                    onError(new Exception("err"));
                    return;
                }
                try {
                    String content = httpResponse2.content;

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
     * The reply is written to the cache but never read here. mine is passed to parsePlaylists to
     * filter by owner. Unlike the other methods, every use of callback here is null-checked.
     */
    public static void getUserPlaylists2(boolean mine, final QobuzListCallback callback){
        String urlTmpl = "https://www.qobuz.com/api.json/0.2/playlist/getUserPlaylists?app_id=%s&offset=0&limit=500&user_auth_token=%s";
        String url = String.format(urlTmpl, QobuzAppConfig.appId,  getAuthToken());
        AppLogger.info("MUZO-UI", "getUserPlaylists url = " + url.replaceAll("user_auth_token=[^&]*", "user_auth_token=***"));

        HttpClient3.getInstance().send(getHttpListeners(), url, new ResponseCallback() {

            @Override
            public void onError(Exception error) {
                if (callback != null) {
                    callback.onError(error, -1020);
                }
            }

            @Override
            public void onResponse(Object result) {
                if (result == null) {
                    onError(new Exception("err"));
                    return;
                }
                HttpResponse2 httpResponse2 = (HttpResponse2) result;
                if (httpResponse2 == null) {
                    onError(new Exception("err"));
                    return;
                }
                try {
                    String content = httpResponse2.content;

                    QobuzRequestBody qrb = new QobuzRequestBody();
                    qrb.searchUrl = url;
                    qrb.content = content.getBytes();
                    QobuzRequestCache.getInstance().put(qrb);


                    JSONObject jobject = new JSONObject(content);

                    // A missing "playlists" object or a missing "items" array inside it gives
                    // onSuccess(null).
                    if (!jobject.has("playlists")){
                        if(callback != null)
                            callback.onSuccess(null);
                        return;
                    }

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
     * A null array gives null and an empty one gives an empty list. Elements that are not
     * QobuzPlaylistItem are dropped, and the first JSONException ends parsing with the items
     * collected so far.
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
                    // With mine set, a playlist is kept when the user's username or login contains
                    // owner_name, or the user id contains owner_id. This is a substring test, so
                    // owner "ann" matches username "joanne". getUser() and its username, login and
                    // id must be non-null, and so must owner_name and owner_id, because
                    // String.contains throws NullPointerException on a null argument.
                    if (mine) {
                        // keep only the playlists owned by the signed-in user
                        if (QobuzSession.getInstance().getUser().username.contains(((QobuzPlaylistItem) item).owner_name) ||
                                QobuzSession.getInstance().getUser().login.contains(((QobuzPlaylistItem) item).owner_name) ||
                                QobuzSession.getInstance().getUser().id.contains(((QobuzPlaylistItem) item).owner_id)) {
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

}
