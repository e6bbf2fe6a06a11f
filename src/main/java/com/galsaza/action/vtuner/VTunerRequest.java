package com.galsaza.action.vtuner;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.galsaza.model.vtuner.VTunerBaseItem;
import com.galsaza.model.vtuner.VTunerStationItem;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request to the vTuner service and reads its XML answer; callbacks run on the main
 * thread.
 */
public class VTunerRequest {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    interface BodyCallback {
        void onBody(String body) throws Exception;

        void onError(Throwable e);
    }

    /** Reads a list: each Item with its ItemType, stations with their StationId. */
    public static void send(String url, final VTunerListCallback callback) {
        get(url, new BodyCallback() {
            @Override
            public void onBody(String body) throws Exception {
                callback.onSuccess(parseList(body));
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    static void get(String url, final BodyCallback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code != 200) {
                            callback.onError(new IOException("HTTP " + code));
                            return;
                        }
                        try {
                            callback.onBody(body);
                        } catch (Exception e) {
                            callback.onError(e);
                        }
                    }
                });
            }
        });
    }

    static List<VTunerBaseItem> parseList(String xml) throws Exception {
        List<VTunerBaseItem> list = new ArrayList<>();
        for (Map<String, String> fields : parse(xml, "Item")) {
            VTunerBaseItem item;
            if ("Station".equals(fields.get("ItemType"))) {
                VTunerStationItem station = new VTunerStationItem();
                station.StationId = Long.parseLong(fields.get("StationId"));
                item = station;
            } else {
                item = new VTunerBaseItem();
            }
            item.ItemType = fields.containsKey("ItemType") ? fields.get("ItemType") : "";
            list.add(item);
        }
        return list;
    }

    /** The child elements' texts of each element named tag. */
    static List<Map<String, String>> parse(String xml, String tag) throws Exception {
        List<Map<String, String>> items = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        Map<String, String> fields = null;
        String name = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                if (parser.getName().equals(tag)) {
                    fields = new HashMap<>();
                    items.add(fields);
                } else {
                    name = parser.getName();
                }
            } else if (event == XmlPullParser.TEXT && fields != null && name != null) {
                fields.put(name, parser.getText().trim());
            } else if (event == XmlPullParser.END_TAG) {
                if (parser.getName().equals(tag)) {
                    fields = null;
                }
                name = null;
            }
        }
        return items;
    }
}
