package com.zentalia.lpmstidalui.page;

import com.galsaza.app.WAApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The TIDAL row of the browse tab, with a user signed in on the speaker: the home page lists the
 * home entries (TidalHomeAdapter), the user's session is asked of the TIDAL API, and What's New
 * shows its groups from the API.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class FragTidalHomeTest extends TidalPagesTestBase {

    @Test
    public void homeListsItsEntriesAndWhatsNewItsGroups() throws Exception {
        signIn();
        openTidal();
        waitFor(() -> page() instanceof FragTidalHome && shown("Account") != null);
        assertNotNull(shown("Genres"));
        assertNotNull(shown("My Playlists"));
        // TidalSessionManager asks for the signed-in user's session.
        waitFor(() -> remote.tidalApiRequests.contains("GET sessions"));

        tap("What's New");
        waitFor(() -> shown("Top") != null);
        assertNotNull(shown("New"));
        assertTrue(remote.tidalApiRequests.contains("GET featured"));
    }
}
