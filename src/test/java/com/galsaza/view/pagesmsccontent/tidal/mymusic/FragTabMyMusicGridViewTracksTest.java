/*
 * Opens the My Music row and checks the order of the album requests: the first tab asks by a
 * favourite artist's id and the second by a genre's path. Switching back to the first tab shows
 * its albums again, and one of them then opens its tracks. With two tabs, the third radio button
 * is hidden.
 */
package com.galsaza.view.pagesmsccontent.tidal.mymusic;

import android.view.View;
import android.widget.RadioButton;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.tidal.TidalPageTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Tidal's My Music page (FragTidalInit's My Music row): the first tab holds a favourite artist's
 * albums, asked for by the artist's id; the other tabs a genre's albums by its path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class FragTabMyMusicGridViewTracksTest extends TidalPageTestBase {

    @Test
    public void myMusicShowsTheArtistsAlbumsThenAGenresAndAnAlbumOpensItsTracks() throws Exception {
        openRow("My Music", "Blue Hours");
        // Request index 1 asks for artist 81's albums, which are loaded for the first tab when the
        // page opens.
        assertEquals("artists/81/albums?offset=0&limit=50", remote.tidalRequests.get(1));
        assertEquals("Jazz", ((RadioButton) picker.findViewById(R.id.radio_two)).getText().toString());

        picker.findViewById(R.id.radio_two).performClick();
        waitFor(() -> shown("Late Set") != null);
        // Request index 2 shows that the second tab made one new request, for the jazz genre's
        // albums.
        assertEquals("genres/jazz/albums?offset=0&limit=50", remote.tidalRequests.get(2));
        assertNull(shown("Blue Hours"));

        // Going back to the first tab must bring its albums back; this test does not check whether
        // that needed a new request.
        picker.findViewById(R.id.radio_one).performClick();
        waitFor(() -> shown("Blue Hours") != null);
        click(shown("Blue Hours"));
        waitFor(() -> shown("Slow Tide - Nora Vale") != null);
    }

    @Test
    public void withTwoTabsTheThirdTabIsNotShown() throws Exception {
        openRow("My Music", "Blue Hours");
        // GONE rather than INVISIBLE, so the unused tab takes no space in the bar.
        assertEquals(View.GONE, picker.findViewById(R.id.radio_three).getVisibility());
    }
}
