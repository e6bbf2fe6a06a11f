/*
 * Checks that JsonSerializer turns a play list of header, account, tracks and chosen index into
 * JSON that reads back as LPPlayMediaData. Its single play-data string is an XML-like queue.
 * Reading the result back through JsonParser2 keeps the test to the observable form. That form
 * covers the play index, one queue entry, the escaped list name, the source, the search url, the
 * track count, a one-based last play index and numbered track elements.
 */
package com.sdk.media;

import com.sdk.base.util.JsonParser2;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMediaData;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JsonSerializerTest {

    /**
     * Builds a track whose URL ends in its id, so a track element in the queue can be matched to
     * its position.
     */
    private static LPPlayItem track(String id, String name) {
        LPPlayItem item = new LPPlayItem();
        item.setTrackId(id);
        item.setTrackName(name);
        item.setTrackUrl("http://127.0.0.1/track/" + id);
        return item;
    }

    @Test
    public void aListBecomesTheQueueTheSpeakerPlaysFromTheChosenTrack() {
        LPPlayHeader header = new LPPlayHeader();
        // The ampersand is expected to come out as &amp; in the queue text.
        header.setHeadTitle("Mix & Match");
        header.setSearchUrl("http://127.0.0.1/playlists/7");
        LPAccount account = new LPAccount();
        account.setSource("Tidal");
        LPPlayMusicList list = new LPPlayMusicList();
        list.setHeader(header);
        list.setAccount(account);
        list.setList(Arrays.asList(track("11", "One"), track("12", "Two"), track("13", "Three")));
        // Zero-based index of the second track: the play index stays 1 while the queue's
        // LastPlayIndex shows 2.
        list.setIndex(1);

        LPPlayMediaData data = JsonParser2.fromJson(JsonSerializer.getInstance().serialize(list), LPPlayMediaData.class);

        assertEquals(1, data.getPlayIndex());
        assertEquals(1, data.getPlayData().size());
        String queue = data.getPlayData().get(0);
        assertTrue(queue.contains("<ListName>Mix &amp; Match</ListName>"));
        assertTrue(queue.contains("<SourceName>Tidal</SourceName>"));
        assertTrue(queue.contains("<SearchUrl>http://127.0.0.1/playlists/7</SearchUrl>"));
        assertTrue(queue.contains("<TrackNumber>3</TrackNumber>"));
        // The queue counts from one: the second track of the list.
        assertTrue(queue.contains("<LastPlayIndex>2</LastPlayIndex>"));
        // Track elements are numbered from one, so the third track is Track3 and its URL is its
        // first child.
        assertTrue(queue.contains("<Track3><URL>http://127.0.0.1/track/13</URL>"));
    }

    @Test
    public void aListWithoutHeaderOrTracksStillGivesAnEmptyQueue() {
        // Nothing is set: no header, account, tracks or index.
        LPPlayMusicList list = new LPPlayMusicList();

        LPPlayMediaData data = JsonParser2.fromJson(JsonSerializer.getInstance().serialize(list), LPPlayMediaData.class);

        // The index defaults to 0, and there is still one queue entry, holding an empty Tracks
        // element.
        assertEquals(0, data.getPlayIndex());
        assertTrue(data.getPlayData().get(0).contains("<Tracks></Tracks>"));
    }
}
