package com.galsaza.action.iheartradio.api;

import android.os.Handler;
import android.os.Looper;

import com.galsaza.action.iheartradio.IHeartRadioAccount;
import com.galsaza.action.iheartradio.IHeartRadioManager;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.newiheartradio.model.CustomRadioItem;
import com.galsaza.model.newiheartradio.model.PodcastItem;
import com.galsaza.model.newiheartradio.model.SavedRadioItem;
import com.galsaza.model.newiheartradio.model.StationItem;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zentalia.lpmdpkit.okhttp.OkHttpUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Requests of the iHeartRadio pages: stations, the custom radio items and podcasts of a station,
 * artist names, the user's saved list, and the user of a device (asked of the device). Answers
 * are kept, so a page can show them again without a request; callbacks run on the main thread.
 * A load called with useCache answers from what is kept when it holds the key, with fromCache
 * true; otherwise it asks the service and answers with fromCache false.
 */
public class IHeartRadioActions {
    /** Type of a custom radio entry in the saved list. */
    public static final String TYPE_CUSTOM_RADIO = "CR";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson gson = new Gson();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static List<StationItem> stations;
    private static final Map<String, List<CustomRadioItem>> stationItems = new HashMap<String, List<CustomRadioItem>>();
    private static final Map<String, List<PodcastItem>> podcasts = new HashMap<String, List<PodcastItem>>();
    private static final Map<String, String> artistNames = new HashMap<String, String>();
    private static final Map<String, List<SavedRadioItem>> savedItems = new HashMap<String, List<SavedRadioItem>>();
    private static final Set<String> syncingDevices = new HashSet<String>();

    public interface StationsLoadCallback<T> {
        default void onLoaded(List<T> items, boolean fromCache) {
            onStationsLoaded(items, fromCache);
        }

        default void onError(Throwable e) {
            onStationsError(e);
        }

        /** The name the podcast page takes the answer under. */
        default void onStationsLoaded(List<T> items, boolean fromCache) {
        }

        default void onStationsError(Throwable e) {
        }
    }

    /** K is the key the list was asked for (the station id), so late answers can be told apart. */
    public interface EpisodesLoadCallback<T, K> {
        default void onLoaded(K id, List<T> items, boolean fromCache) {
            onEpisodesLoaded(id, items, fromCache);
        }

        default void onError(K id, Throwable e) {
            onEpisodesError(id, e);
        }

        default void onEpisodesLoaded(K id, List<T> items, boolean fromCache) {
        }

        default void onEpisodesError(K id, Throwable e) {
        }
    }

    public interface ArtistLoadCallback<T> {
        void onLoaded(String id, T name, boolean fromCache);

        void onError(Throwable e, String id);
    }

    /** Answer of an add to or removal from the saved list; key is the saved entry's seed. */
    public interface ActionCallback {
        void onDone(String key);

        void onError(Throwable e);
    }

    public interface SyncCallback {
        void onSynced(NIHeartRadioGetUserInfoItem item);

        void onError(Throwable e);
    }

    private interface Reply<R> {
        void onReply(R result);

        void onFail(Throwable e);
    }

    public static List<StationItem> getStations() {
        return stations;
    }

    /** The station list as the podcast page names it; the same list. */
    public static List<StationItem> getCachedStations() {
        return stations;
    }

    public static void loadStations(boolean useCache, final StationsLoadCallback<StationItem> callback) {
        requestStations(null, useCache, callback);
    }

    public static void requestStations(Object tag, boolean useCache, final StationsLoadCallback<StationItem> callback) {
        if (useCache && stations != null) {
            callback.onLoaded(stations, true);
            return;
        }
        send(get(IHeartRadioUrls.getStationsUrl(), tag), new TypeToken<List<StationItem>>() {
        }.getType(), new Reply<List<StationItem>>() {
            @Override
            public void onReply(List<StationItem> result) {
                stations = result;
                callback.onLoaded(result, false);
            }

            @Override
            public void onFail(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /**
     * The custom radio items of a station.
     */
    public static void loadEpisodes(final String stationId, boolean useCache,
                                    final EpisodesLoadCallback<CustomRadioItem, String> callback) {
        loadList(null, IHeartRadioUrls.getStationItemsUrl(), stationItems, stationId, useCache,
                new TypeToken<List<CustomRadioItem>>() {
                }.getType(), callback);
    }

    /**
     * The podcast episodes of a station.
     */
    public static void requestPodcasts(Object tag, final String stationId, boolean useCache,
                                       final EpisodesLoadCallback<PodcastItem, String> callback) {
        loadList(tag, IHeartRadioUrls.getPodcastsUrl(), podcasts, stationId, useCache,
                new TypeToken<List<PodcastItem>>() {
                }.getType(), callback);
    }

    private static <T> void loadList(Object tag, String urlFormat, final Map<String, List<T>> cache,
                                     final String stationId, boolean useCache, Type type,
                                     final EpisodesLoadCallback<T, String> callback) {
        if (useCache && cache.containsKey(stationId)) {
            callback.onLoaded(stationId, cache.get(stationId), true);
            return;
        }
        send(get(String.format(urlFormat, stationId), tag), type, new Reply<List<T>>() {
            @Override
            public void onReply(List<T> result) {
                cache.put(stationId, result);
                callback.onLoaded(stationId, result, false);
            }

            @Override
            public void onFail(Throwable e) {
                callback.onError(stationId, e);
            }
        });
    }

    /**
     * The name of an artist already loaded, else null.
     */
    public static String getArtistName(String artistId) {
        return artistNames.get(artistId);
    }

    public static void loadArtistName(final String artistId, boolean useCache, final ArtistLoadCallback<String> callback) {
        if (useCache && artistNames.containsKey(artistId)) {
            callback.onLoaded(artistId, artistNames.get(artistId), true);
            return;
        }
        send(get(String.format(IHeartRadioUrls.getArtistInfoUrl(), artistId), null), JsonObject.class, new Reply<JsonObject>() {
            @Override
            public void onReply(JsonObject result) {
                String name = result != null && result.has("name") && !result.get("name").isJsonNull()
                        ? result.get("name").getAsString() : null;
                if (name != null) {
                    artistNames.put(artistId, name);
                }
                callback.onLoaded(artistId, name, false);
            }

            @Override
            public void onFail(Throwable e) {
                callback.onError(e, artistId);
            }
        });
    }

    /**
     * The saved list of the given key as last loaded, else null.
     */
    public static List<SavedRadioItem> getSavedItems(String listKey) {
        return savedItems.get(listKey);
    }

    public static void loadSavedItems(final String listKey, int limit, int offset, boolean useCache,
                                      final StationsLoadCallback<SavedRadioItem> callback) {
        if (useCache && savedItems.containsKey(listKey)) {
            callback.onLoaded(savedItems.get(listKey), true);
            return;
        }
        HttpUrl url = HttpUrl.get(String.format(IHeartRadioUrls.getSavedListUrl(), listKey)).newBuilder()
                .addQueryParameter("limit", String.valueOf(limit))
                .addQueryParameter("offset", String.valueOf(offset))
                .build();
        send(new Request.Builder().url(url).build(), new TypeToken<List<SavedRadioItem>>() {
        }.getType(), new Reply<List<SavedRadioItem>>() {
            @Override
            public void onReply(List<SavedRadioItem> result) {
                savedItems.put(listKey, result);
                callback.onLoaded(result, false);
            }

            @Override
            public void onFail(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Saves the custom radio of the given id in the current user's list. name and type may be
     * null; the service fills them from the id. On success the saved list is loaded again.
     */
    public static void addCustomRadio(String id, String name, String type, final ActionCallback callback) {
        final String listKey = getCurrentListKey();
        JsonObject body = new JsonObject();
        body.addProperty("id", id);
        body.addProperty("name", name);
        body.addProperty("type", type);
        Request request = new Request.Builder()
                .url(String.format(IHeartRadioUrls.getSavedListUrl(), listKey))
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        send(request, SavedRadioItem.class, new Reply<SavedRadioItem>() {
            @Override
            public void onReply(SavedRadioItem result) {
                reloadSavedItems(listKey);
                callback.onDone(result == null ? null : result.seed);
            }

            @Override
            public void onFail(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Removes the entry of the given type saved under seed from the current user's list.
     */
    public static void removeCustomRadio(String type, final String seed, final ActionCallback callback) {
        final String listKey = getCurrentListKey();
        HttpUrl url = HttpUrl.get(String.format(IHeartRadioUrls.getSavedListUrl(), listKey)).newBuilder()
                .addPathSegment(seed)
                .addQueryParameter("type", type)
                .build();
        send(new Request.Builder().url(url).delete().build(), JsonObject.class, new Reply<JsonObject>() {
            @Override
            public void onReply(JsonObject result) {
                reloadSavedItems(listKey);
                callback.onDone(seed);
            }

            @Override
            public void onFail(Throwable e) {
                callback.onError(e);
            }
        });
    }

    private static void reloadSavedItems(String listKey) {
        loadSavedItems(listKey, 999, 0, false, new StationsLoadCallback<SavedRadioItem>() {
        });
    }

    /**
     * The key of the current user's saved list: the user's profile id.
     */
    public static String getCurrentListKey() {
        NIHeartRadioGetUserInfoItem user = IHeartRadioAccount.getInstance().getUserInfo();
        return user == null ? null : user.profileId;
    }

    /**
     * Reads the user logged in on the device (the device's GetUserInfo, as the browse page reads
     * it) and keeps it as that device's account. Unless force is set, a device whose read is still
     * under way is not asked again.
     */
    public static void syncDeviceState(final String deviceId, boolean force, final SyncCallback callback) {
        if (deviceId == null) {
            return;
        }
        if (!syncingDevices.add(deviceId) && !force) {
            return;
        }
        final Reply<NIHeartRadioGetUserInfoItem> reply = new Reply<NIHeartRadioGetUserInfoItem>() {
            @Override
            public void onReply(NIHeartRadioGetUserInfoItem result) {
                syncingDevices.remove(deviceId);
                IHeartRadioAccount.getInstance().saveUserInfo(result, deviceId);
                if (callback != null) {
                    callback.onSynced(result);
                }
            }

            @Override
            public void onFail(Throwable e) {
                syncingDevices.remove(deviceId);
                if (callback != null) {
                    callback.onError(e);
                }
            }
        };
        IHeartRadioManager.getInstance().fetchUserInfo(deviceId, "iHeartRadio", new IHeartRadioManager.UserInfoCallback() {
            @Override
            public void onUserInfo(NIHeartRadioGetUserInfoItem info) {
                post(reply, info, null);
            }

            @Override
            public void onError(Throwable error) {
                post(reply, null, error);
            }
        });
    }

    /**
     * Checks that the current device's user is still logged in; does nothing while it is logged
     * out.
     */
    public static void syncLoginState(boolean force, SyncCallback callback) {
        String deviceId = IHeartRadioAccount.getInstance().getCurrentDeviceId();
        if (deviceId != null && IHeartRadioAccount.getInstance().isLoggedIn(deviceId)) {
            syncDeviceState(deviceId, force, callback);
        }
    }

    /**
     * Checks whether a user logged in on the current device meanwhile; does nothing while one is
     * logged in.
     */
    public static void syncLogoutState(boolean force, SyncCallback callback) {
        String deviceId = IHeartRadioAccount.getInstance().getCurrentDeviceId();
        if (deviceId != null && !IHeartRadioAccount.getInstance().isLoggedIn(deviceId)) {
            syncDeviceState(deviceId, force, callback);
        }
    }

    /**
     * Cancels the requests sent with the given tag, so a closed page gets no late answers.
     */
    public static void cancel(Object tag) {
        if (tag == null) {
            return;
        }
        okhttp3.Dispatcher dispatcher = OkHttpUtils.getInstance().getHttpClient().dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private static Request get(String url, Object tag) {
        return new Request.Builder().url(url).tag(tag).build();
    }

    private static <R> void send(Request request, final Type type, final Reply<R> reply) {
        OkHttpUtils.getInstance().getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                post(reply, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    R result = gson.fromJson(response.body().string(), type);
                    if (result == null) {
                        throw new IOException("Empty answer");
                    }
                    post(reply, result, null);
                } catch (Exception e) {
                    post(reply, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <R> void post(final Reply<R> reply, final R result, final Throwable error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    reply.onFail(error);
                } else {
                    reply.onReply(result);
                }
            }
        });
    }
}
