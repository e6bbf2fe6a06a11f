/*
 * Checks the host rewriting of media URLs. Only the host changes; the scheme, port, path and query
 * are kept. An empty address or a URL without a host leaves the input as it was.
 * convertLocalTracks rewrites a track's playUri in place with the phone's current local IP.
 */
package com.galsaza.utils;

import com.app.common.AppContext;
import com.galsaza.model.AlbumInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MediaUrlUtilsTest {

    @Test
    public void theHostIsReplacedAndPortAndPathKept() {
        assertEquals("http://10.0.0.9:8200/music/a.mp3?id=1",
                MediaUrlUtils.replaceHost("10.0.0.9", "http://10.0.0.5:8200/music/a.mp3?id=1"));
        assertEquals("http://10.0.0.9/a.jpg", LocalUriUtils.resolve("10.0.0.9", "http://127.0.0.1/a.jpg"));
    }

    @Test
    public void withoutAddressOrHostTheUrlStays() {
        assertEquals("http://10.0.0.5/a.mp3", MediaUrlUtils.replaceHost("", "http://10.0.0.5/a.mp3"));
        assertEquals("a.mp3", MediaUrlUtils.replaceHost("10.0.0.9", "a.mp3"));
    }

    @Test
    public void localTracksGetThePhonesCurrentAddress() {
        AppContext.context = RuntimeEnvironment.getApplication();
        AlbumInfo track = new AlbumInfo();
        track.playUri = "http://10.0.0.5:8200/a.mp3";
        MediaUrlUtils.convertLocalTracks(Collections.singletonList(track));
        String ip = NetworkUtils.getLocalIpAddress(AppContext.context);
        // The expected value follows the IP reported under Robolectric: an empty IP leaves the URI
        // unchanged; otherwise only the host changes and port 8200 stays.
        assertEquals(ip.isEmpty() ? "http://10.0.0.5:8200/a.mp3" : "http://" + ip + ":8200/a.mp3", track.playUri);
    }
}
