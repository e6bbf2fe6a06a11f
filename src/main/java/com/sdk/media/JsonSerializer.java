package com.sdk.media;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * Writes a music list as the media data the device plays: one play-data entry, the list itself
 * as JSON (header with its search URL, account and tracks), and the index of the track to start
 * at. LPPlayMediaData reads it back.
 */
public class JsonSerializer {

    private static JsonSerializer instance;

    private final Gson gson = new Gson();

    private JsonSerializer() {
    }

    public static synchronized JsonSerializer getInstance() {
        if (instance == null) {
            instance = new JsonSerializer();
        }
        return instance;
    }

    public String serialize(LPPlayMusicList musicList) {
        JsonArray playData = new JsonArray();
        playData.add(gson.toJson(musicList));
        JsonObject mediaData = new JsonObject();
        mediaData.add("playData", playData);
        mediaData.addProperty("playIndex", musicList.getIndex());
        return mediaData.toString();
    }
}
