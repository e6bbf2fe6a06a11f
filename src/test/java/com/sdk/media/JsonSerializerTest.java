package com.sdk.media;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class JsonSerializerTest {

    @Test
    public void theListIsTheOnePlayDataEntryWithTheChosenIndex() {
        LPPlayHeader header = new LPPlayHeader();
        header.setHeadTitle("Mix");
        header.setSearchUrl("playlists/p1/items");
        LPPlayItem first = new LPPlayItem();
        first.setTrackId("t1");
        LPPlayItem second = new LPPlayItem();
        second.setTrackId("t2");
        LPPlayMusicList list = new LPPlayMusicList();
        list.setHeader(header);
        list.setList(Arrays.asList(first, second));
        list.setIndex(1);

        JsonObject mediaData = JsonParser.parseString(JsonSerializer.getInstance().serialize(list)).getAsJsonObject();

        assertEquals(1, mediaData.get("playIndex").getAsInt());
        assertEquals(1, mediaData.getAsJsonArray("playData").size());
        JsonObject played = JsonParser.parseString(mediaData.getAsJsonArray("playData").get(0).getAsString()).getAsJsonObject();
        assertEquals("playlists/p1/items", played.getAsJsonObject("header").get("searchUrl").getAsString());
        assertEquals("t2", played.getAsJsonArray("list").get(1).getAsJsonObject().get("trackId").getAsString());
    }
}
