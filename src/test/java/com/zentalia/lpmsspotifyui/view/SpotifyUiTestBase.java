/*
 * Gives each subclass test a saved streaming session, a bare hosting fragment and a loopback
 * server, then stops the server and clears the session afterwards. The static AppContext fields
 * and AppContextHolder are filled before anything else in setup. redirectSharedClient is called
 * before the user info is saved. waitFor lets results that worker threads post back to the main
 * looper run while the test polls for them.
 */
package com.zentalia.lpmsspotifyui.view;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.common.AppContext;
import com.sdk.base.util.JsonParser2;
import com.sdk.spotify.auth.SpotifySession;
import com.zentalia.lpmdpkit.okhttp.LoopbackServer;
import com.zentalia.lpmsspotify.bean.SpotifyUserInfo;
import com.zentalia.spotify.http.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in Spotify user u1, a page hosting the popups and a loopback server in place of the
 * Web API.
 */
public abstract class SpotifyUiTestBase {
    protected LoopbackServer server;
    protected FragmentActivity activity;
    protected Fragment host;

    /**
     * Bare fragment whose empty FrameLayout gives views under test a parent view in a live
     * activity.
     */
    public static class HostPage extends Fragment {
        @Override
        public View onCreateView(android.view.LayoutInflater inflater, ViewGroup parent, android.os.Bundle state) {
            return new FrameLayout(inflater.getContext());
        }
    }

    @Before
    public void setUpSpotify() throws Exception {
        AppContext.context = RuntimeEnvironment.getApplication();
        AppContext.resources = RuntimeEnvironment.getApplication().getResources();
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        server = new LoopbackServer();
        server.redirectSharedClient();
        // The JSON parses to a user info with access token T1, a 3600 s expiry and user id u1
        // named Ann.
        SpotifySession.saveUserInfo(JsonParser2.fromJson(
                "{\"access_token\":\"T1\",\"expires_in\":3600,\"user\":{\"id\":\"u1\",\"display_name\":\"Ann\"}}",
                SpotifyUserInfo.class), true);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        host = new HostPage();
        // commitNow attaches host synchronously, so its view exists before any test method runs.
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), host).commitNow();
    }

    @After
    public void tearDownSpotify() {
        server.stop();
        // The session is cleared so the next test starts from setup's saved user again.
        SpotifySession.clearSession();
    }

    /** Runs the main looper until the condition holds; requests answer from worker threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is five seconds of wall time from the first call.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Runs every task queued on the main looper before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Fails only once the deadline has passed; at 10 ms sleeps the loop polls roughly 500
            // times.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
