/*
 * Checks that XmlyTrackItem.populate copies the id, title, artist, image, album fields, duration
 * and play count from an XmlyTrack. The track's fourth argument, a URL, does not become the play
 * URI: getPlayUri stays an empty string until setPlayUri is called.
 */
package com.galsaza.newXmly;

import static org.junit.Assert.assertEquals;

import com.fmxos.platform.sdk.XmlyTrack;

import org.junit.Test;

public class XmlyTrackItemTest {

    @Test
    public void populateCopiesTheTrackButNotItsPlayUri() {
        // The fourth argument is the URL that must not show up as the item's play URI; 1024 and
        // true are not checked here.
        XmlyTrack track = new XmlyTrack("t1", "Morning", "Lin", "http://127.0.0.1/a.mp3", "img", "al1",
                "Album One", 1024, 180, true, 77L);
        XmlyTrackItem item = new XmlyTrackItem();
        item.populate(track);
        assertEquals("t1", item.getId());
        assertEquals("Morning", item.getTitle());
        assertEquals("Lin", item.getArtist());
        assertEquals("img", item.getImgUrl());
        assertEquals("al1", item.getAlbumId());
        assertEquals("Album One", item.getAlbumTitle());
        assertEquals(180, item.getDuration());
        assertEquals(77L, item.getPlayCount());
        // The play URI comes separately and stays empty until set.
        assertEquals("", item.getPlayUri());
        item.setPlayUri("http://127.0.0.1/play/t1");
        assertEquals("http://127.0.0.1/play/t1", item.getPlayUri());
    }
}
