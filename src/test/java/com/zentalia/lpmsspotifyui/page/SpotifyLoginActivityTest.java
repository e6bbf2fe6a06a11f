/*
 * Drives SpotifyLoginActivity through an authorization-code sign-in with Robolectric: launch
 * starts the activity, which starts an authorize intent for a result, and the test feeds a
 * redirect URI back as that result. A code in the redirect is expected to be exchanged through the
 * shared HTTP client, here pointed at a LoopbackServer, and the returned token saved in
 * SpotifySession before the activity finishes. setUp fills both context holders and the client
 * credentials before any launch. A denied redirect or a rejected exchange is expected to finish
 * the activity without a saved token.
 */
package com.zentalia.lpmsspotifyui.page;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.app.common.AppContext;
import com.sdk.spotify.auth.SpotifySession;
import com.zentalia.lpmdpkit.okhttp.LoopbackServer;
import com.zentalia.spotify.http.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpotifyLoginActivityTest {

    private LoopbackServer server;
    /**
     * Counts calls of the completion callback handed to launch; the sign-in test expects one call
     * after the activity is destroyed.
     */
    private int completions;

    @Before
    public void setUp() throws Exception {
        AppContext.context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        SpotifySession.setCredentials("client-1", "secret-1", "app://callback");
        server = new LoopbackServer();
        server.redirectSharedClient();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ActivityController<SpotifyLoginActivity> open() {
        SpotifyLoginActivity.launch(() -> completions++);
        // The intent that launch started is read from the application's shadow and used to build
        // the activity, so the activity sees whatever extras launch put in it.
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(SpotifyLoginActivity.class, launched).setup();
    }

    /**
     * Returns silently on timeout; callers assert isFinishing themselves.
     */
    private static void idleUntil(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void signsInWithTheCodeOfTheRedirectAndCloses() throws Exception {
        server.enqueue(200, "{\"access_token\":\"A1\",\"expires_in\":3600,\"refresh_token\":\"R1\"}");
        ActivityController<SpotifyLoginActivity> controller = open();
        ShadowActivity shadow = shadowOf(controller.get());
        // The authorize page is expected as a started-for-result intent whose URI carries
        // client_id, response_type=code and the redirect_uri given to setCredentials.
        ShadowActivity.IntentForResult authorize = shadow.getNextStartedActivityForResult();
        assertEquals(272, authorize.requestCode);
        Uri uri = authorize.intent.getData();
        assertEquals("client-1", uri.getQueryParameter("client_id"));
        assertEquals("code", uri.getQueryParameter("response_type"));
        assertEquals("app://callback", uri.getQueryParameter("redirect_uri"));

        // The result's data is the redirect carrying code=abc, which is expected to appear in the
        // body of the token request sent to the loopback server.
        shadow.receiveResult(authorize.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("app://callback?code=abc")));
        idleUntil(controller.get());
        assertTrue(controller.get().isFinishing());
        assertTrue(server.requests.get(0).body.contains("code=abc"));
        assertEquals("A1", SpotifySession.getUserInfo().getAccess_token());

        // destroy runs the rest of the lifecycle before the completion count is checked.
        controller.destroy();
        assertEquals(1, completions);
    }

    @Test
    public void aDeniedOrFailedSignInClosesWithoutAToken() throws Exception {
        ActivityController<SpotifyLoginActivity> denied = open();
        ShadowActivity shadow = shadowOf(denied.get());
        ShadowActivity.IntentForResult authorize = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(authorize.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("app://callback?error=access_denied")));
        // An error redirect finishes the activity at once, without idling the looper and without
        // sending any request.
        assertTrue(denied.get().isFinishing());
        assertTrue(server.requests.isEmpty());

        // A 400 answer to the code exchange must leave the session without user info.
        server.enqueue(400, "{\"error\":\"invalid_grant\"}");
        ActivityController<SpotifyLoginActivity> rejected = open();
        ShadowActivity rejectedShadow = shadowOf(rejected.get());
        authorize = rejectedShadow.getNextStartedActivityForResult();
        rejectedShadow.receiveResult(authorize.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("app://callback?code=old")));
        idleUntil(rejected.get());
        assertTrue(rejected.get().isFinishing());
        assertEquals(null, SpotifySession.getUserInfo());
    }
}
