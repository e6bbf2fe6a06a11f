package com.galsaza.action.qobuz;

import com.galsaza.action.log.AppLogger;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.model.qobuz.QobuzRequestBody;
import com.galsaza.model.qobuz.artist.ArtistAlbumItem;
import com.galsaza.model.qobuz.search.SearchPlaylistsData;
import com.galsaza.utils.callback.HttpClient3;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.utils.callback.ResponseCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QobuzApi {
    public interface QobuzListCallback {
        void onSuccess(List<QobuzBaseItem> items);
        void onError(Throwable error, int res);
    }

    public interface QobuzUserCallback {
        void onUserInfo(QobuzGetUserInfoItem item);
        void onError(Throwable error);
    }

    public static void getArtistAlbums(final String artistId, final String extra, final int offset, final int limit, final QobuzListCallback cb) {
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
            public void onResult(Object obj) {
                if (obj == null) {
                    onError(new Exception("err"));
                    return;
                }

                HttpResponse2 resp = (HttpResponse2)obj;
                if (resp == null) {
                    onError(new Exception("err"));
                    return;
                }
                try {
                    String str = resp.content;
                    QobuzRequestBody content = new QobuzRequestBody();
                    content.searchUrl = searchUrl;
                    content.content = str.getBytes();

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
            public void onError(Exception e) {
                if (cb != null) {
                    cb.onError(e, E_MUZO_AUTH_ERROR);
                }
            }
        });
    }

    public static final int E_MUZO_AUTH_ERROR = -1024;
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
            public void onResult(Object obj) {
                if (obj == null) {
                    onError(new Exception("err"));
                    return ;
                }

                HttpResponse2 response = (HttpResponse2)obj;
                if (response == null) {
                    onError(new Exception("err"));
                    return;
                }

                try {
                    String str = response.content;
                    JSONObject jsonObject = new JSONObject(str);
                    if (!jsonObject.has("playlists")) {
                        cb.onSuccess(null);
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
            public void onError(Exception e) {
                if (cb != null) {
                    cb.onError(e, -1013);
                }
            }
        });
    }

    public static final int E_MUZO_AUTH_ERROR_GET_FEATURED_ALBUM = -1015;
    public static void getFeaturedAlbums(int ids, int offset, int limit, final QobuzListCallback cb) {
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
            public void onResult(Object obj) {
                if (obj == null) {
                    onError(new Exception("err"));
                    return ;
                }

                HttpResponse2 response = (HttpResponse2)obj;
                if (response == null) {
                    onError(new Exception("err"));
                    return;
                }

                try {
                    String str = response.content;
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
            public void onError(Exception e) {
                if (cb != null) {
                    cb.onError(e, E_MUZO_AUTH_ERROR_GET_FEATURED_ALBUM);
                }
            }
        });
    }

    public static final int E_MUZO_AUTH_ERROR_DELETE_FAV = -1018;
    public static void deleteFavorite(String type, String id, final QobuzListCallback cb) {
        String delUrl = String.format("http://www.qobuz.com/api.json/0.2/favorite/delete?" +
                        "app_id=%s&%s=%s&user_auth_token=%s",
                QobuzAppConfig.appId, type, id, getAuthToken());
        HttpClient3.getInstance().get(getHttpListeners(), delUrl, new ResponseCallback() {
            @Override
            public void onResult(Object obj) {
                if (cb == null) {
                    return ;
                }

                cb.onSuccess(null);
            }

            @Override
            public void onError(Exception e) {
                if (cb != null) {
                    cb.onError(e, E_MUZO_AUTH_ERROR_DELETE_FAV);
                }
            }
        });
    }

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
    public static void deletePlaylist(String playlistId, final QobuzListCallback cb) {
        String delPlaylistUrl = String.format("http://www.qobuz.com/api.json/0.2/playlist/delete?" +
                        "app_id=%s&playlist_id=%s&user_auth_token=%s",
                QobuzAppConfig.appId, playlistId, getAuthToken());
        AppLogger.instance.log("MUZO-UI", "delPlaylist url = " + delPlaylistUrl);
        HttpClient3.getInstance().get(getHttpListeners(), delPlaylistUrl, new ResponseCallback() {
            @Override
            public void onResult(Object obj) {
                if (cb != null) {
                    cb.onSuccess(null);
                }
            }

            @Override
            public void onError(Exception e) {
                if (cb != null) {
                    cb.onError(e, E_MUZO_AUTH_ERROR_DEL_PLAYLIST);
                }
            }
        });
    }

    public static final int E_MUZO_AUTH_ERROR_GET_PLAYLISTS = -1020;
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
                }

                JSONObject playlists = jsonObject.getJSONObject("playlists");
                if (!playlists.has("items")) {
                    cb.onSuccess(null);
                }

                JSONArray items = playlists.getJSONArray("items");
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
            public void onResult(Object obj) {
                if (obj == null) {
                    onError(new Exception("err"));
                    return ;
                }

                HttpResponse2 resp = (HttpResponse2)obj;
                if (resp == null) {
                    onError(new Exception("err"));
                    return;
                }

                try {
                    String str = resp.content;
                    QobuzRequestBody content = new QobuzRequestBody();
                    content.searchUrl = searchUrl;
                    content.content = str.getBytes();

                    QobuzRequestCache.getInstance().put(content);

                    JSONObject jsonObject = new JSONObject(str);
                    if (!jsonObject.has("playlists")) {
                        cb.onSuccess(null);
                    }

                    JSONObject playlists = jsonObject.getJSONObject("playlists");
                    if (!playlists.has("items")) {
                        cb.onSuccess(null);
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
            public void onError(Exception e) {
                if (cb != null) {
                    cb.onError(e, E_MUZO_AUTH_ERROR_GET_PLAYLISTS);
                }
            }
        });
    }

    public static final int E_MUZO_AUTH_ERROR_UNSUBSCRIBE_PLAYLIST = -1027;
    public static void unsubscribePlaylist(String playlistId, final QobuzListCallback cb) {
        String delPlaylistUrl = String.format("http://www.qobuz.com/api.json/0.2/playlist/unsubscribe?" +
                        "app_id=%s&playlist_id=%s&user_auth_token=%s",
                QobuzAppConfig.appId,
                playlistId, getAuthToken());

        AppLogger.instance.log("MUZO-UI", "Unsubscribe url = " + delPlaylistUrl);

        HttpClient3.getInstance().get(getHttpListeners(), delPlaylistUrl, new ResponseCallback() {
            @Override
            public void onResult(Object obj) {
                if (cb != null) {
                    cb.onSuccess(null);
                }
            }

            @Override
            public void onError(Exception e) {
                if (cb != null) {
                    cb.onError(e, E_MUZO_AUTH_ERROR_UNSUBSCRIBE_PLAYLIST);
                }
            }
        });
    }

    public static final int E_MUZO_AUTH_ERROR_GET_PURCHASES = -1028;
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
            public void onResult(Object obj) {
                if (obj == null) {
                    onError(new Exception("err"));
                    return ;
                }
                HttpResponse2 resp = (HttpResponse2)obj;
                if (resp == null) {
                    onError(new Exception("err"));
                    return;
                }

                try {
                    String str = resp.content;
                    QobuzRequestBody content = new QobuzRequestBody();
                    content.searchUrl = searchUrl;
                    content.content = str.getBytes();

                    QobuzRequestCache.getInstance().put(content);

                    List<QobuzBaseItem> baseItems = new ArrayList<QobuzBaseItem>();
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
            public void onError(Exception e) {
                if (cb != null) {
                    cb.onError(e, E_MUZO_AUTH_ERROR_GET_PURCHASES);
                }
            }
        });

    }

    public static final int E_MUZO_AUTH_ERROR_CREATE_PLAYLIST = -1021;

    public static void createPlaylist(String name, String description, int isPublic, int isCollaborative,
                                      String trackIds, final QobuzListCallback cb) {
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
            public void onResult(Object obj) {
                if (cb == null) {
                    return ;
                }

                cb.onSuccess(null);
            }

            @Override
            public void onError(Exception e) {
                if (cb != null) {
                    cb.onError(e, E_MUZO_AUTH_ERROR_CREATE_PLAYLIST);
                }
            }
        });
    }

    public static final int E_MUZO_AUTH_ERROR_ADD_TRACKS = -1023;
    public static void addTracks(String playlist_id, String track_ids, final QobuzListCallback cb) {
        String addTracksUrl = String.format("http://www.qobuz.com/api.json/0.2/playlist/addTracks?" +
                "app_id=%s&playlist_id=%s&track_ids=%s&user_auth_token=%s",
                QobuzAppConfig.appId, playlist_id, track_ids, getAuthToken());
        AppLogger.instance.log("MUZO-UI", "add tracks url = " + addTracksUrl);

        HttpClient3.getInstance().get(getHttpListeners(), addTracksUrl, new ResponseCallback() {
            @Override
            public void onResult(Object obj) {
                if (cb == null) {
                    return ;
                }

                cb.onSuccess(null);
            }

            @Override
            public void onError(Exception e) {
                if (cb != null) {
                    cb.onError(e, E_MUZO_AUTH_ERROR_ADD_TRACKS);
                }
            }
        });
    }

    public static final int E_MUZO_AUTH_ERROR_GET_PLAYLIST_DETAIL = -1025;
    public static void getPlaylistDetail(String extra, String playlist_id, int offset, int limit, final QobuzListCallback cb) {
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
            public void onResult(Object obj) {
                if (obj == null) {
                    onError(new Exception("err"));
                    return ;
                }
                HttpResponse2 resp = (HttpResponse2)obj;
                if (resp == null) {
                    onError(new Exception("err"));
                    return;
                }

                try {
                    String str = resp.content;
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
            public void onError(Exception e) {
                if (cb != null) {
                    cb.onError(e, E_MUZO_AUTH_ERROR_GET_PLAYLIST_DETAIL);
                }
            }
        });
    }

    public static final int E_MUZO_AUTH_ERROR_SUBSCRIBE_PLAYLIST = -1026;
    public static void subscribePlaylist(String playlist_id, final QobuzListCallback cb) {
        String delPlaylistUrl = String.format("http://www.qobuz.com/api.json/0.2/playlist/subscribe?" +
                        "app_id=%s&playlist_id=%s&user_auth_token=%s",
                QobuzAppConfig.appId,
                playlist_id, getAuthToken());

        AppLogger.instance.log("MUZO-UI", "Subscribe url = " + delPlaylistUrl);

        HttpClient3.getInstance().get(getHttpListeners(), delPlaylistUrl, new ResponseCallback() {
            @Override
            public void onResult(Object obj) {
                if (cb == null) {
                    return ;
                }
                cb.onSuccess(null);
            }

            @Override
            public void onError(Exception e) {
                if (cb != null) {
                    cb.onError(e, E_MUZO_AUTH_ERROR_SUBSCRIBE_PLAYLIST);
                }
            }
        });
    }

    public static final int E_MUZO_AUTH_ERROR_UPDATE_PLAYLIST = -1030;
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
            public void onResult(Object obj) {
                if (cb != null) {
                    cb.onSuccess(null);
                }
            }

            @Override
            public void onError(Exception e) {
                if (cb != null) {
                    cb.onError(e, E_MUZO_AUTH_ERROR_UPDATE_PLAYLIST);
                }
            }
        });
    }
}
