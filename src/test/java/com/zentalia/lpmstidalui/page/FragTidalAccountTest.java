package com.zentalia.lpmstidalui.page;

import com.galsaza.app.WAApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The home page's Account entry: the signed-in user and the sign-out, confirmed in the app's
 * dialog, which signs the user out on the speaker and then in the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class FragTidalAccountTest extends TidalPagesTestBase {

    @Test
    public void logOutSignsTheUserOutOnTheSpeaker() throws Exception {
        signIn();
        openTidal();
        tap("Account");
        waitFor(() -> page() instanceof FragTidalAccount);
        String user = speaker.users.get("Tidal").replaceAll(".*\"userId\":(\\d+).*", "$1");
        assertNotNull(shown("listener" + user + " (" + user + ")"));
        tap("Log out");
        waitFor(() -> inPopup("Log out") != null);
        click(inPopup("Log out"));
        waitFor(() -> !speaker.users.containsKey("Tidal"));
        assertTrue(speaker.actions.toString().contains("UserLogout"));
        // The app signs out too: the page leaves the account for TIDAL's sign-in, and the
        // "Please wait" shown over the account page is gone.
        waitFor(() -> page() instanceof FragTidalLogin);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
