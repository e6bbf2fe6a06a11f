package com.zentalia.lpmstidalui.page;

import android.net.Uri;
import android.webkit.WebView;

import com.galsaza.app.WAApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The TIDAL row with no one signed in on the speaker: the sign-in page shows the service's
 * sign-in for the speaker's client; the code it sends to the speaker's redirect address signs the
 * speaker in, and the home page takes the sign-in page's place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class FragTidalLoginTest extends TidalPagesTestBase {

    @Test
    public void theCodeOfTheSignInPageSignsTheSpeakerInAndOpensHome() throws Exception {
        openTidal();
        waitFor(() -> page() instanceof FragTidalLogin);
        WebView web = (WebView) page().getView();
        Uri signIn = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("login.renlatra.com", signIn.getHost());
        assertEquals("client-f0e1d2c3", signIn.getQueryParameter("client_id"));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, signIn.getQueryParameter("redirect_uri") + "?code=abc");
        waitFor(() -> page() instanceof FragTidalHome);
        assertTrue(speaker.commands.toString().contains("tidallogin:oauthcode="));
        assertTrue(speaker.users.containsKey("Tidal"));
    }
}
