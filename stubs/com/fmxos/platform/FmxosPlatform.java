// Stand-in for the Ximalaya (fmxos) SDK entry: album pages and play URLs are read from the
// catalogue server at baseUrl (tests point it at standin.RemoteServer); no one is signed in, no
// album is bought (the payment page is not served), subscriptions are kept in memory.
package com.fmxos.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fmxos.platform.sdk.AlbumCore;
import com.fmxos.platform.sdk.XmlyAlbum;
import com.fmxos.platform.sdk.XmlyAudioUrl;
import com.fmxos.platform.sdk.XmlyPage;
import com.fmxos.platform.sdk.XmlyPayInfo;
import com.fmxos.platform.sdk.XmlyPriceType;
import com.fmxos.platform.sdk.XmlyResource;
import com.fmxos.platform.sdk.XmlyTrack;
import com.fmxos.platform.sdk.burl.GetBurl;
import com.fmxos.platform.sdk.user.BoughtAlbum;
import com.fmxos.platform.sdk.user.SubscribedAlbum;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

public class FmxosPlatform {
    /** The catalogue server's address. */
    public static String baseUrl = "https://api.ximalaya.com";
    /** Tracks on one album page. */
    public static int pageSize = 20;

    private static final Set<String> subscribed = new HashSet<>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    /** Runs loggedIn when a user is signed in, else notLoggedIn; no one signs in here. */
    public static void queryLoginState(Runnable loggedIn, Runnable notLoggedIn) {
        notLoggedIn.run();
    }

    public static void queryAlbumDetail(AlbumCore core, XmlyResource.AlbumDetailPage callback) {
        queryAlbumDetail(core, callback, 1);
    }

    public static void queryAlbumDetail(final AlbumCore core, final XmlyResource.AlbumDetailPage callback, final int pageNo) {
        new Thread(() -> {
            try {
                JsonObject answer = get("/fmxos/album?albumId=" + URLEncoder.encode(core.getAlbumId(), "UTF-8")
                        + "&page=" + pageNo + "&count=" + pageSize).getAsJsonObject();
                JsonObject a = answer.getAsJsonObject("album");
                // In this stub shouldSubscribe is always false, whatever the in-memory
                // subscriptions hold.
                final XmlyAlbum album = new XmlyAlbum(a.get("albumId").getAsString(), a.get("albumName").getAsString(),
                        a.get("albumIntro").getAsString(), a.get("albumImgUrl").getAsString(), a.get("announcerName").getAsString(),
                        a.get("playCount").getAsLong(), a.get("totalTracks").getAsLong(), a.get("shouldPaid").getAsBoolean(), false,
                        new XmlyPayInfo(a.get("albumRichIntro").getAsString(), a.get("freeTrackIds").getAsString(),
                                new XmlyPriceType(a.get("price").getAsDouble(), a.get("discountedPrice").getAsDouble())));
                final List<XmlyTrack> tracks = new ArrayList<>();
                for (com.google.gson.JsonElement e : answer.getAsJsonArray("tracks")) {
                    JsonObject t = e.getAsJsonObject();
                    // This stub gives each track an empty url, size 0, and the album's announcer
                    // and cover, because the server sends only id, title, duration, shouldPaid and
                    // playCount.
                    tracks.add(new XmlyTrack(t.get("id").getAsString(), t.get("title").getAsString(), album.getAnnouncerName(),
                            "", album.getAlbumImgUrl(), album.getAlbumId(), album.getAlbumName(), 0,
                            t.get("duration").getAsInt(), t.get("shouldPaid").getAsBoolean(), t.get("playCount").getAsLong()));
                }
                final XmlyPage page = new XmlyPage(core, callback, answer.get("page").getAsInt(),
                        answer.get("totalPage").getAsInt(), answer.get("totalCount").getAsInt());
                main.post(() -> callback.onPageSuccess(album, tracks, page));
            } catch (final Exception e) {
                main.post(() -> callback.onPageFailure(e));
            }
        }).start();
    }

    /** The play URLs of the tracks the server knows; paid tracks only for a bought album. */
    public static void getBatchAudioUrl(final String[] ids, final boolean paid, GetBurl.PlayDeviceType type, String deviceId,
                                        String sn, final GetBurl.BatchAudioUrlCallback callback) {
        new Thread(() -> {
            try {
                // In this stub type, deviceId and sn are ignored, and the request carries only the
                // comma-joined ids and paid.
                JsonArray answer = get("/fmxos/audio_url?ids=" + URLEncoder.encode(String.join(",", ids), "UTF-8")
                        + "&paid=" + paid).getAsJsonArray();
                final List<XmlyAudioUrl> urls = new ArrayList<>();
                for (com.google.gson.JsonElement e : answer) {
                    JsonObject u = e.getAsJsonObject();
                    urls.add(new XmlyAudioUrl(u.get("id").getAsString(), u.get("playUrl").getAsString()));
                }
                main.post(() -> callback.onBatchAudioUrlSuccess(urls));
            } catch (final Exception e) {
                main.post(() -> callback.onBatchAudioUrlFailure(e));
            }
        }).start();
    }

    public static void hasBoughtAlbum(AlbumCore core, BoughtAlbum.HasBoughtAlbumCallback callback) {
        // This stub answers false at once and never calls onFailure.
        callback.onSuccess(false);
    }

    public static void hasSubscribeAlbum(AlbumCore core, SubscribedAlbum.SubscribeCallback callback) {
        // Subscriptions here are one process-wide set keyed by album id. It is answered at once on
        // the calling thread and lost when the process ends.
        callback.onSuccess(subscribed.contains(core.getAlbumId()));
    }

    public static void subscribeAlbum(AlbumCore core, SubscribedAlbum.SubscribeCallback callback) {
        subscribed.add(core.getAlbumId());
        callback.onSuccess(true);
    }

    public static void unsubscribeAlbum(AlbumCore core, SubscribedAlbum.SubscribeCallback callback) {
        subscribed.remove(core.getAlbumId());
        callback.onSuccess(true);
    }

    /** The payment page: nothing is sold here, so it opens nothing. */
    public static void startPayAlbumActivityForResult(Activity activity, XmlyAlbum album, int requestCode) {
    }

    private static com.google.gson.JsonElement get(String path) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        if (conn.getResponseCode() != 200) {
            throw new Exception("HTTP " + conn.getResponseCode());
        }
        try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            return JsonParser.parseString(s.hasNext() ? s.next() : "");
        }
    }
}
