/*
 * Drives Tidal's Rising row through TidalPageTestBase's openRow, shown, click and waitFor helpers,
 * and checks the screen against the requests the RemoteServer records in tidalRequests. The first
 * test switches the page's tabs and opens an album. The second opens the search from the more
 * button and filters tracks by a typed word.
 */
package com.galsaza.view.pagesmsccontent.tidal.rising;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.tidal.TidalPageTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Tidal's Rising page (FragTidalInit's Rising row): the groups with albums become tabs, an album
 * opens its tracks, and the page's more button opens the search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class FragTabRisingGridViewTracksTest extends TidalPageTestBase {

    @Test
    public void risingShowsTheGroupsAlbumsAndAnAlbumOpensItsTracks() throws Exception {
        openRow("Rising", "Blue Hours");
        assertNotNull(shown("Nora Vale"));
        assertNotNull(shown("Late Set"));
        assertEquals("Hi-Fi", ((RadioButton) picker.findViewById(R.id.radio_two)).getText().toString());
        // Index 1 is the second request recorded after openRow, and it must be the Rising albums
        // list's first page of 50.
        assertEquals("rising/new/albums?offset=0&limit=50", remote.tidalRequests.get(1));

        // Choosing the Hi-Fi tab must hide the Blue Hours album and keep Late Set on screen.
        picker.findViewById(R.id.radio_two).performClick();
        waitFor(() -> shown("Blue Hours") == null);
        assertNotNull(shown("Late Set"));

        click(shown("Late Set"));
        waitFor(() -> remote.tidalRequests.contains("albums/7101/tracks?offset=0&limit=50"));
        // The catalogue has no tracks of that album.
        waitFor(() -> shown("No result") != null);
    }

    @Test
    public void theMoreButtonSearchesTheCatalogueForTracks() throws Exception {
        openRow("Rising", "Blue Hours");
        picker.findViewById(R.id.vmore).performClick();
        waitFor(() -> shown("Search") != null);
        // The search field is reached from the Search label two parents up, so this relies on that
        // nesting in the layout.
        EditText input = ((View) shown("Search").getParent().getParent()).findViewById(R.id.search_input);
        input.setText("nora");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Typing "nora" and sending the IME search action must list both Nora Vale tracks and
        // leave out the other artist's track.
        waitFor(() -> shown("Harbour Lights - Nora Vale") != null);
        assertNotNull(shown("Slow Tide - Nora Vale"));
        assertNull(shown("Paper Moon - The Linden Trio"));
    }
}
