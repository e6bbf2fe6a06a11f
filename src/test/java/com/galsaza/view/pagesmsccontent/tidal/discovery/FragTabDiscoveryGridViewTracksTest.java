package com.galsaza.view.pagesmsccontent.tidal.discovery;

import android.os.Looper;
import android.widget.RadioButton;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalInit;
import com.galsaza.view.pagesmsccontent.tidal.TidalPageTestBase;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Tidal's Discovery page for speakers older than Tidal version 2, opened from the alarm's music
 * picker (FragTidalInit): its groups with playlists become tabs, each tab's playlists come from the
 * catalogue stand-in (standin.RemoteServer) and a playlist opens its tracks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class FragTabDiscoveryGridViewTracksTest extends TidalPageTestBase {
    private void openDiscovery() throws InterruptedException {
        openRow("Discovery", "New Arrivals");
    }

    @Test
    public void discoveryShowsTheGroupsPlaylistsAndAPlaylistOpensItsTracks() throws Exception {
        openDiscovery();
        assertNotNull(shown("Fresh Jazz"));
        assertNotNull(shown("Rock Weekly"));
        // Groups without playlists ("Local") are no tabs.
        RadioButton first = picker.findViewById(R.id.radio_one);
        assertEquals("New", first.getText().toString());
        assertEquals("Exclusive", ((RadioButton) picker.findViewById(R.id.radio_two)).getText().toString());
        assertEquals("Classics", ((RadioButton) picker.findViewById(R.id.radio_three)).getText().toString());
        assertEquals("discovery/new/playlists?offset=0&limit=50", remote.tidalRequests.get(1));

        click(shown("New Arrivals"));
        waitFor(() -> shown("Harbour Lights - Nora Vale") != null);
        assertNotNull(shown("Paper Moon - The Linden Trio"));
    }

    @Test
    public void tabsKeepTheirPlaylistsAndAGroupTheCatalogueLacksShowsNoResult() throws Exception {
        openDiscovery();
        picker.findViewById(R.id.radio_two).performClick();
        waitFor(() -> shown("Studio Sessions") != null);
        assertNull(shown("New Arrivals"));

        int asked = remote.tidalRequests.size();
        picker.findViewById(R.id.radio_one).performClick();
        waitFor(() -> shown("New Arrivals") != null);
        assertEquals(asked, remote.tidalRequests.size());

        // All three playlists of the tab are loaded, so pulling for more asks nothing.
        ((PullToRefreshLayout) picker.findViewById(R.id.refresh_view)).pullUp();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asked, remote.tidalRequests.size());

        // The catalogue lacks Classics' playlists: the failure leaves the grid as it is.
        picker.findViewById(R.id.radio_three).performClick();
        waitFor(() -> remote.tidalRequests.size() > asked);
        assertEquals("discovery/classics/playlists?offset=0&limit=50", remote.tidalRequests.get(asked));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(shown("New Arrivals"));
        assertNull(shown("No result"));
    }

    @Test
    public void withTheCatalogueDownTheTidalPageShowsNoResult() throws Exception {
        remote.stop();
        openRow("Discovery", "No result");
        assertTrue(picker.getSupportFragmentManager().findFragmentById(R.id.vfrag) instanceof FragTidalInit);
    }
}
