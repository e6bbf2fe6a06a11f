/*
 * Opens the Genres row of FragTidalInit through the alarm music picker that TidalPageTestBase
 * starts. The tests check the single genre's playlists and the request path the RemoteServer
 * received. They also check that a tapped track becomes the alarm's music and closes the picker.
 */
package com.galsaza.view.pagesmsccontent.tidal.genres;

import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.tidal.TidalPageTestBase;

import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.alarm.AlarmContextItem;
import org.junit.Test;
import org.teleal.cling.support.playqueue.callback.model.a;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Tidal's Genres page (FragTidalInit's Genres row): the genres with playlists, one tab each; with
 * a single genre the tab bar is hidden. A playlist opens its tracks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class FragTabGenresGridViewTracksTest extends TidalPageTestBase {

    @Test
    public void aGenresPlaylistsShowWithoutTabsAndAPlaylistOpensItsTracks() throws Exception {
        openRow("Genres", "Fresh Jazz");
        // Index 1 is the second request the server saw: the jazz genre's playlists, from offset 0
        // with a limit of 50.
        assertEquals("genres/jazz/playlists?offset=0&limit=50", remote.tidalRequests.get(1));
        // With only one genre, no shown view may read Jazz, so the genre's tab label must not be
        // visible.
        waitFor(() -> shown("Jazz") == null);

        click(shown("Fresh Jazz"));
        waitFor(() -> shown("Paper Moon - The Linden Trio") != null);
        // Once the tracks show, the Genres row is no longer shown, so the track list has taken the
        // init page's place on screen.
        assertNull(shown("Genres"));
    }

    @Test
    public void aTappedTrackBecomesTheAlarmsMusic() throws Exception {
        openRow("Genres", "Fresh Jazz");
        click(shown("Fresh Jazz"));
        waitFor(() -> shown("Paper Moon - The Linden Trio") != null);
        click(shown("Paper Moon - The Linden Trio"));
        // Choosing a track finishes the picker at once, with no wait for the looper.
        assertTrue(picker.isFinishing());
        AlarmContextItem alarm = AlbumInfoManager.getInstance().getAlarmContext();
        // The alarm's name joins the track title and the playlist name with a dash.
        assertEquals("Paper Moon - Fresh Jazz", alarm.getName());
        assertEquals(1, ((a) alarm.getContext()).f);
    }
}
