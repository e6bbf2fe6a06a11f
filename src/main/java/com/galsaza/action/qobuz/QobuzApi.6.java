package com.galsaza.action.qobuz;

import android.text.TextUtils;

import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzCredentialItem;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.model.qobuz.QobuzRequestBody;
import com.galsaza.model.qobuz.search.SearchArtistsData;
import com.galsaza.service.DeviceService;
import com.galsaza.service.callback.ActionCallback;
import com.galsaza.utils.callback.HttpClient2;
import com.galsaza.utils.callback.HttpClient3;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.utils.callback.RequestHeaders;
import com.galsaza.utils.callback.ResponseCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Qobuz catalogue requests (featured albums, new releases, genres, artists, album details)
// and the login, logout and user-info calls made through the device service.
public class QobuzApi {

    /**
     * Description : json格式解析
     */
    private static QobuzGetUserInfoItem parseUserInfo(String jsonStr) {
        // Returns null on any JSON error. Login and fetchUserInfo pass that null straight on to
        // onUserInfo.
        QobuzGetUserInfoItem item = new QobuzGetUserInfoItem();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("msg")) {
                item.msg = jsonObject.getString("msg");
            } else {
                // This fallback keeps msg non-null, so the status check below never sees null.
                item.msg = "Auto_Define";
            }
            if (item.msg != null) {
                // These two states return at once with only msg set. The user fields and
                // auth_token keep their defaults.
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
                    if (subJsonObject.has("credential")) {
                        // credentialItem keeps its default when parseCredentialItem returns null.
                        QobuzCredentialItem credentialItem = parseCredentialItem(subJsonObject.getJSONObject("credential"));
                        if (credentialItem != null) {
                            item.credentialItem = credentialItem;
                        }
                    }

                }

            }
            // The token is read from the top level of the reply, not from inside "user". It is
            // kept even when "user" is absent.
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
        QobuzGetUserInfoItem item = new QobuzGetUserInfoItem();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("msg")) {
                item.msg = jsonObject.getString("msg");
            } else {
                // A missing msg becomes an empty string here, unlike "Auto_Define" in
                // parseUserInfo. A JSON error returns null.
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
        String genre_ids = QobuzSession.getInstance().getGenreIds();
        final String url = String.format(
                "https://www.qobuz.com/api.json/0.2/album/getFeatured?type=press-awards&app_id=%s&offset=%d&limit=%d&genre_ids=%s&user_auth_token=%s",
                QobuzAppConfig.APP_ID, offset, limit, genre_ids, getAuthToken());

        // Cached data is served first, then the request below still runs. One call can therefore
        // reach onSuccess twice: first with the cached items, then with the fresh ones. The cache
        // key is the whole URL, so any change in offset, limit, genre ids or auth token misses the
        // cache.
        QobuzRequestBody qobuzRequestBody = QobuzRequestCache.getInstance().getBody(url);
        if (qobuzRequestBody != null) {
            String keywords = qobuzRequestBody.searchUrl;
            // A stored body counts as a hit only when its searchUrl is non-empty.
            if (keywords != null && keywords.length() > 0) {

                // This decodes with the platform default charset, as getBytes() used when the body
                // was stored, so the text round-trips unchanged on the same device.
                String cacheText = new String(qobuzRequestBody.content);
                try {

                    List<QobuzBaseItem> items = parseAlbumListWithS(new JSONObject(cacheText));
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
                // A null result goes through onFailure, so it reports the same code (-1006) as a
                // transport failure.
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
                    // The raw text is stored under the full URL before it is parsed. The next call
                    // with the same URL replays it as its cached result.
                    QobuzRequestCache.getInstance().putBody(body);
                    List<QobuzBaseItem> items = parseAlbumListWithS(new JSONObject(jsonText));
                    callback.onSuccess(items);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // 500 marks a reply that is not the expected JSON. Transport failures use the
                    // negative code for each endpoint instead.
                    callback.onError(new Exception(e.getMessage()), 500);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    // -1006 identifies press-award failures. Each endpoint has its own code: most
                    // streamed -1003, new releases -1001, editor picks -1005, genres -1000, artist
                    // search -1010, similar artists -1016, album detail -1014.
                    callback.onError(e, -1006);
                }
            }
        });
    }

    /******************流媒体排行榜**************************/
    public static void getMostStreamedAlbums(int offset, int limit, final QobuzListCallback callback) {
        String genre_ids = QobuzSession.getInstance().getGenreIds();
        final String url = String.format("https://www.qobuz.com/api.json/0.2/album/getFeatured?type=most-streamed&app_id=%s&offset=%d&limit=%d&genre_ids=%s&user_auth_token=%s",
                QobuzAppConfig.APP_ID, offset, limit, genre_ids, getAuthToken());

        QobuzRequestBody qobuzRequestBody = QobuzRequestCache.getInstance().getBody(url);
        if (qobuzRequestBody != null) {
            String keywords = qobuzRequestBody.searchUrl;
            if (keywords != null && keywords.length() > 0) {

                String cacheText = new String(qobuzRequestBody.content);
                try {

                    // The four getFeatured types each use a different parser: most streamed
                    // parseAlbumList, press awards parseAlbumListWithS, editor picks
                    // parseAlbumListWithR, new releases parseAlbums. Both the cached and the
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
                    QobuzRequestCache.getInstance().putBody(body);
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

    // Stops at the first entry that fails to parse and returns what was read so far.
    private static List<QobuzBaseItem> parseBaseItems(JSONArray array) {
        // A null array gives null and an empty array gives an empty list. Entries for which
        // parsePlaylistDetail returns null are dropped.
        if (array == null) return null;
        int len = array.length();
        List<QobuzBaseItem> items = new ArrayList<QobuzBaseItem>();
        try {
            for (int i = 0; i < len; i++) {
                QobuzBaseItem entry = parsePlaylistDetail(array.getJSONObject(i));
                if (entry != null)
                    items.add(entry);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }


    private static List<HttpClient2.NameValue> getHttpListeners() {
        List<HttpClient2.NameValue> headers = RequestHeaders.getHeaders();
        return headers;
    }

    /**
     * @return Authtoken
     */
    private static String getAuthToken() {
        QobuzGetUserInfoItem userInfoItem = QobuzSession.getInstance().getUserInfo();
        // Without a user or a token this returns "". Requests then still go out with an empty
        // user_auth_token parameter instead of failing.
        if (userInfoItem == null) {
            return "";
        }
        if (userInfoItem.auth_token == null) {
            return "";
        }
        return userInfoItem.auth_token;
    }

    /******************新专辑**************************/
    public static void getNewReleases(int limit, int offset, final QobuzListCallback callback) {
        // Unlike the other featured lists, this method takes limit before offset. Both still go
        // into the URL as offset, then limit, so callers must pass them in this order.
        String genre_ids = QobuzSession.getInstance().getGenreIds();
        final String url = String.format(
                "https://www.qobuz.com/api.json/0.2/album/getFeatured?type=new-releases&app_id=%s&offset=%d&limit=%d&genre_ids=%s&user_auth_token=%s",
                QobuzAppConfig.APP_ID, offset, limit, genre_ids.toString(), getAuthToken());

        QobuzRequestBody qobuzRequestBody = QobuzRequestCache.getInstance().getBody(url);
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
                    QobuzRequestCache.getInstance().putBody(body);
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


        // Login goes through the current device service. Without one, the error is reported at
        // once and nothing is sent.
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
                    // The underlying cause is replaced by a fixed message. fetchUserInfo passes
                    // e.getMessage() on instead.
                    callback.onError(new Exception("User Login Failed."));
                }
            }

            @Override
            public void onSuccess(Map data) {
                if (callback != null) {
                    // The device returns the JSON text in the "Result" entry. Empty text is
                    // reported as an error; otherwise it is parsed as user info, including
                    // user_auth_token.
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
        String genre_ids = QobuzSession.getInstance().getGenreIds();
        final String url = String.format("https://www.qobuz.com/api.json/0.2/album/getFeatured?type=editor-picks&app_id=%s&offset=%d&limit=%d&genre_ids=%s&user_auth_token=%s",
                QobuzAppConfig.APP_ID, offset, limit, genre_ids, getAuthToken());

        QobuzRequestBody qobuzRequestBody = QobuzRequestCache.getInstance().getBody(url);
        if (qobuzRequestBody != null) {
            String keywords = qobuzRequestBody.searchUrl;
            if (keywords != null && keywords.length() > 0) {
                String cacheText = new String(qobuzRequestBody.content);
                try {
                    List<QobuzBaseItem> items = parseAlbumListWithR(new JSONObject(cacheText));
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
                    QobuzRequestCache.getInstance().putBody(body);
                    List<QobuzBaseItem> items = parseAlbumListWithR(new JSONObject(jsonText));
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


        DeviceService deviceService = WAApplication.instance.getCurrentService();
        if (deviceService == null) {
            if (callback != null) {
                callback.onError(new Exception("dlna service is null"));
            }
            return;
        }
        deviceService.qobuzLogout(auth_token, new ActionCallback() {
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
                        // The logout reply is read for msg only, so no other field of the item is
                        // filled.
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


        // Unlike login and logout, this method takes the service from its caller rather than from
        // the application.
        if (deviceService == null) {
            if (callback != null) {
                callback.onError(new Exception("dlna service is null"));
            }
            return;
        }
        deviceService.getQobuzUserInfo(auth_token, new ActionCallback() {
            @Override
            public void onFailure(Throwable e) {
                if (callback != null) {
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
                        // Only the length is logged, because the reply can hold the auth token and
                        // account details.
                        AppLogger.log("MUZO-UI", "Qobuz getUserInfo received, length = " + jsonText.length());
                        QobuzGetUserInfoItem userInfo = parseUserInfo(jsonText);
                        callback.onUserInfo(userInfo);
                    }
                }
            }
        });
    }

    public static void getGenres(final QobuzListCallback callback) {
        final String url = String.format("https://www.qobuz.com/api.json/0.2/genre/list?app_id=%s&user_auth_token=%s", QobuzAppConfig.APP_ID, getAuthToken());

        QobuzRequestBody qobuzRequestBody = QobuzRequestCache.getInstance().getBody(url);
        if (qobuzRequestBody != null) {
            String keywords = qobuzRequestBody.searchUrl;
            if (keywords != null && keywords.length() > 0) {
                String cacheText = new String(qobuzRequestBody.content);
                try {
                    JSONObject jsonObject = new JSONObject(cacheText);
                    // With no "genres" key, the cached path calls neither onSuccess nor onError.
                    if (jsonObject.has("genres")) {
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
                    QobuzRequestCache.getInstance().putBody(body);
                    JSONObject jsonObject = new JSONObject(jsonText);
                    // A reply without "genres" is still cached, but the callback is never called
                    // for it.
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
        // UTF-8 is always supported, so the catch does not run in practice. If it did, the search
        // would go out with an empty query.
        String encodeK = "";
        try {
            encodeK = URLEncoder.encode(q, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Search results are never cached, so each call makes one request and one callback. In
        // this URL limit comes before offset, matching the order of the format arguments.
        final String url = String.format("https://www.qobuz.com/api.json/0.2/artist/search?app_id=%s&query=%s&limit=%d&offset=%d&user_auth_token=%s", QobuzAppConfig.APP_ID, encodeK,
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
                    // A reply with no "artists" key gives onSuccess(null) rather than an empty
                    // list. Otherwise the list holds at most one SearchArtistsData that wraps the
                    // whole result.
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
        // artist_id goes into the URL as given and is not encoded like the search query.
        final String url = String.format("https://www.qobuz.com/api.json/0.2/artist/getSimilarArtists?app_id=%s&offset=%d&limit=%d&artist_id=%s&user_auth_token=%s", QobuzAppConfig.APP_ID
                , offset, limit, artist_id, getAuthToken());

        QobuzRequestBody qobuzRequestBody = QobuzRequestCache.getInstance().getBody(url);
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
                    QobuzRequestCache.getInstance().putBody(body);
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
    public static void getAlbumDetail(String albumId, final QobuzListCallback callback) {
        // Offset and limit are fixed at 0 and 500, so the cache key depends only on albumId and
        // the token.
        final String url = String.format("https://www.qobuz.com/api.json/0.2/album/get?album_id=%s&app_id=%s&offset=0&limit=500&user_auth_token=%s", albumId, QobuzAppConfig.APP_ID,
                getAuthToken());
        // Here the log comes before the cache check, while in the other lists it comes after.
        AppLogger.log("MUZO-UI", "release detail url = " + url.split("&user_auth_token=")[0]);

        QobuzRequestBody qobuzRequestBody = QobuzRequestCache.getInstance().getBody(url);
        if (qobuzRequestBody != null) {
            String keywords = qobuzRequestBody.searchUrl;
            if (keywords != null && keywords.length() > 0) {
                String cacheText = new String(qobuzRequestBody.content);
                try {
                    // The single album reply is wrapped in a list so it fits the shared callback
                    // type.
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
                    QobuzRequestCache.getInstance().putBody(body);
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
    }

    /**
     * Description : QobuzListCallback(数据统一返回QobuBaseItem类,子类做强制转换)
     */
    public interface QobuzListCallback {
        /**
         * errorType is 500 when the reply is not the expected JSON, otherwise the endpoint's
         * negative code.
         */
        void onError(Throwable e, int errorType);

        /**
         * This can be called twice for one request, first with cached and then with fresh items.
         * searchArtists can also pass null here.
         */
        void onSuccess(List<QobuzBaseItem> albums);
    }

    /**
     * Description : 用户信息callback
     */
    public interface QobuzUserCallback {
        /**
         * userInfo is null when the device reply cannot be parsed as JSON.
         */
        void onUserInfo(QobuzGetUserInfoItem userInfo);

        void onError(Throwable e);
    }

}
