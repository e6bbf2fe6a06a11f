package com.galsaza.view.pagesmsccontent.tidal.whatnew;

import android.os.Looper;
import android.widget.RadioButton;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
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

/**
 * Tidal's What's New page (FragTidalInit's What's New row): the featured groups' albums, one tab
 * each; pulling up asks for the page after the albums held; an album opens its tracks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class FragTabWhatsNewGridViewTracksTest extends TidalPageTestBase {

    @Test
    public void whatsNewShowsTheFeaturedAlbumsAndAnAlbumOpensItsTracks() throws Exception {
        openRow("What's New", "Blue Hours");
        assertNotNull(shown("Night Drive"));
        assertEquals("Top", ((RadioButton) picker.findViewById(R.id.radio_two)).getText().toString());
        assertEquals("featured/new/albums?offset=0&limit=50", remote.tidalRequests.get(1));

        click(shown("Blue Hours"));
        waitFor(() -> shown("Slow Tide - Nora Vale") != null);
        // The grid page makes way for the album.
        assertNull(shown("Night Drive"));
    }

    @Test
    public void pullingUpAsksForTheAlbumsAfterThoseHeld() throws Exception {
        openRow("What's New", "Blue Hours");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        int asked = remote.tidalRequests.size();
        ((PullToRefreshLayout) picker.findViewById(R.id.refresh_view)).pullUp();
        waitFor(() -> remote.tidalRequests.size() > asked);
        assertEquals("featured/new/albums?offset=2&limit=50", remote.tidalRequests.get(asked));
        // The empty page that answers adds nothing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shown("Blue Hours"));
        assertNotNull(shown("Night Drive"));
    }
}
