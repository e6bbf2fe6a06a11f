package com.zentalia.lpmstidalui.page;

import android.view.View;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The TIDAL pages beyond the home page, listed with TidalCommonAdapter and its holders: a group's
 * album opens its tracks, a track plays the album on the speaker, its more dialog goes to the
 * artist's page, and My Music sorts and adds a track to a playlist.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class FragTidalCommonTest extends TidalPagesTestBase {

    private void openGroup() throws Exception {
        signIn();
        openTidal();
        tap("What's New");
        tap("New");
    }

    /** The more button of the row with the title. */
    private void more(String title) throws InterruptedException {
        waitFor(() -> shown(title) != null);
        View row = shown(title);
        while (row.getId() != R.id.item_tidal_intact_ll) {
            row = (View) row.getParent();
        }
        click(row.findViewById(R.id.tidal_intact_more));
        waitFor(() -> inPopup("Go to artist") != null);
    }

    @Test
    public void anAlbumsTrackPlaysTheAlbumOnTheSpeakerFromIt() throws Exception {
        openGroup();
        tap("Blue Hours");
        waitFor(() -> page() instanceof FragTidalCommon && shown("Slow Tide") != null);
        assertNotNull(shown("Harbour Lights"));
        tap("Slow Tide");
        waitFor(() -> speaker.actions.toString().contains("PlayQueueWithIndex"));
        assertTrue(speaker.queues.get("CurrentQueue").contains("Blue Hours"));
    }

    @Test
    public void aTracksMoreDialogGoesToItsArtistsBioAlbumsAndTopTracks() throws Exception {
        openGroup();
        tap("Blue Hours");
        more("Harbour Lights");
        click(inPopup("Go to artist"));
        waitFor(() -> page() instanceof FragTidalCommon && shown("Biography") != null && shown("Albums") != null);
        assertNotNull(shown("Blue Hours"));
        assertTrue(remote.tidalApiRequests.contains("GET artists/81/toptracks"));
    }

    @Test
    public void myMusicSortsByNameAndAddsATrackToAPlaylist() throws Exception {
        signIn();
        openTidal();
        tap("Tracks");
        waitFor(() -> page() instanceof FragTidalMyMusic && shown("Paper Moon") != null);
        tap("Sort");
        click(inPopup("Alphabetical"));
        waitFor(() -> remote.tidalApiRequests.toString().contains("/favorites/tracks?order=NAME"));

        more("Paper Moon");
        click(inPopup("Add to playlist"));
        tap("Evening Mix");
        waitFor(() -> remote.tidalApiRequests.contains("POST playlists/5a1c0000-0000-4000-8000-000000000091/items"));
    }
}
