package com.galsaza.action.xmly;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListItem;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;
import com.galsaza.model.ximalaya_new.XmlyNewZhiboItemInfo;
import com.galsaza.model.ximalaya_new.XmlyNewZhiboStationItemInfo;
import com.galsaza.model.ximalaya_new.XmlyNewZhuboItemInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Requests of the Ximalaya open API's lists: live radio provinces and stations, announcer
 * categories. Answers reach the callback on the main
 * thread.
 */
public class ResponseCallback {
    /** The Ximalaya open API; tests point it at the remote stand-in. */
    public static String baseUrl = "https://api.ximalaya.com";

    private static final Handler main = new Handler(Looper.getMainLooper());

    /**
     * The address of one page of stations: type 1 national, 2 those of the province, 3 network
     * stations; page is 1-based.
     */
    public static String buildStationsUrl(int type, String provinceCode, int page, int count) {
        try {
            return baseUrl + "/live/radios?radio_type=" + type + "&province_code="
                    + URLEncoder.encode(provinceCode == null ? "" : provinceCode, "UTF-8") + "&page=" + page + "&count=" + count;
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Asks for one page of stations (see buildStationsUrl). */
    public static void requestStations(int type, String provinceCode, int page, int count, XmlyListCallback callback) {
        requestList(buildStationsUrl(type, provinceCode, page, count), "radios", XmlyNewZhiboStationItemInfo.class, callback);
    }

    /** The provinces of the live radio. */
    public static void requestProvinces(XmlyListCallback callback) {
        requestList(baseUrl + "/live/provinces", null, XmlyNewZhiboItemInfo.class, callback);
    }

    /** The categories of the announcers. */
    public static void requestAnnouncerCategories(XmlyListCallback callback) {
        requestList(baseUrl + "/announcers/categories", null, XmlyNewZhuboItemInfo.class, callback);
    }

    /**
     * Gets url on a thread of its own and hands the rows of the answer's listKey array, read as
     * itemClass, to the callback; with no listKey the answer is the array of rows itself.
     */
    static void requestList(final String url, final String listKey, final Class<? extends XmlyNewBaseItem> itemClass,
                            final XmlyListCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonElement answer = get(url);
                    Gson gson = new Gson();
                    final XmlyNewAlbumListItem page = listKey == null ? new XmlyNewAlbumListItem()
                            : gson.fromJson(answer, XmlyNewAlbumListItem.class);
                    final List<XmlyNewBaseItem> items = new ArrayList<>();
                    JsonArray rows = listKey == null ? answer.getAsJsonArray() : answer.getAsJsonObject().getAsJsonArray(listKey);
                    if (rows != null) {
                        for (JsonElement row : rows) {
                            items.add(gson.fromJson(row, itemClass));
                        }
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(page, items);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static JsonElement get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (conn.getResponseCode() != 200) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
                return JsonParser.parseString(s.hasNext() ? s.next() : "");
            }
        } finally {
            conn.disconnect();
        }
    }
}
