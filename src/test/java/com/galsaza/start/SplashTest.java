package com.galsaza.start;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.action.iotaccountcontrol.IotAccountService;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.Splash2Activity;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.scan.ScanManager;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import config.FeatureFlags;
import standin.RemoteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The splash screen as the app starts it, on the manifest's Application. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Started only by the token tests; null otherwise, which tearDown checks before stopping it.
     */
    private RemoteServer server;
    /**
     * Intents drained from the splash but not yet claimed by started(), kept across calls so that
     * draining for one screen does not lose another started in the same batch.
     */
    private final List<Intent> seen = new ArrayList<>();

    @After
    public void tearDown() {
        // The app's start left its log keeping and BLE scan on; later tests in this JVM start clean.
        AppLogger.stop(WAApplication.instance);
        ScanManager.getInstance().stop();
        WAApplication.instance.stopAllServices();
        // Static flags outlive the test, so they go back to true and false, the values the other
        // tests run with.
        FeatureFlags.directLinkEnabled = true;
        FeatureFlags.useLogoLayout = false;
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void showsVersionThenMainScreenWithSetupOnTop() throws Exception {
        Splash2Activity splash = Robolectric.buildActivity(Splash2Activity.class).setup().get();

        String versionName = splash.getPackageManager().getPackageInfo(splash.getPackageName(), 0).versionName;
        assertEquals(versionName, ((TextView) splash.findViewById(R.id.vapp_version)).getText().toString());
        assertNotNull(((ImageView) splash.findViewById(R.id.vsplash)).getDrawable());
        assertEquals(View.GONE, splash.findViewById(R.id.vsplash_search).getVisibility());

        // Nothing opens before 2.5 s.
        ShadowLooper.idleMainLooper(2400, TimeUnit.MILLISECONDS);
        assertNull(Shadows.shadowOf(splash).peekNextStartedActivity());
        // 2400 + 100 ms brings the clock to exactly 2.5 s, when the splash starts its screens.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        started(splash, MusicContentPagersActivity.class);
        // The main screen and the setup screen are claimed separately; their order in the started
        // list does not matter to started().
        Intent setup = started(splash, LinkDeviceAddActivity.class);
        // Robolectric's phone is on mobile data, which with direct link counts as connected.
        assertEquals("home oncreated", setup.getStringExtra("LinkLoader"));
        // Polled rather than asserted at once, since finishing need not have happened yet when the
        // launches are seen.
        waitFor(splash::isFinishing);
    }

    @Test
    public void setupIsToldNoWifiWithoutNetworkOrWithoutDirectLink() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile data still up, but direct link off: only Wi-Fi counts.
        FeatureFlags.directLinkEnabled = false;
        assertEquals("no wifi", launchedSetup().getStringExtra("LinkLoader"));

        // Direct link on, no network at all.
        FeatureFlags.directLinkEnabled = true;
        NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        // The mobile network is marked disconnected and the active network cleared, so no network
        // at all is reported.
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, down);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("no wifi", launchedSetup().getStringExtra("LinkLoader"));

        // On Wi-Fi the setup starts from home whatever the direct-link switch says.
        FeatureFlags.directLinkEnabled = false;
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Only the active network is replaced with Wi-Fi; the mobile entry stays disconnected.
        Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
        assertEquals("home oncreated", launchedSetup().getStringExtra("LinkLoader"));
    }

    @Test
    public void closingTheSplashBeforeTheLaunchDropsIt() {
        ActivityController<Splash2Activity> controller = Robolectric.buildActivity(Splash2Activity.class).setup();
        // One second in, before the 2.5 s launch; after destroy a further 2 s pass the launch time
        // and nothing may open.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertNull(Shadows.shadowOf(controller.get()).peekNextStartedActivity());
    }

    @Test
    public void logoLayoutLaunchesWhenTheFadeEnds() throws Exception {
        // Set before the activity is built, so it is in force from creation.
        FeatureFlags.useLogoLayout = true;
        Splash2Activity splash = Robolectric.buildActivity(Splash2Activity.class).setup().get();

        assertEquals(View.VISIBLE, splash.findViewById(R.id.vsplash_logo).getVisibility());
        // 3.1 s rather than 2.5 s: with the logo layout the launch waits for the fade to end.
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        started(splash, MusicContentPagersActivity.class);
        started(splash, LinkDeviceAddActivity.class);
    }

    @Test
    public void storedCloudTokenIsRefreshedFromTheIotCloud() throws Exception {
        server = new RemoteServer(0);
        IotAccountService.Companion.getInstance().configure(null, server.url(), null);
        IOTLocalPreference.Companion.saveUsername("ann");
        IOTLocalPreference.Companion.saveRefreshToken("refresh-1");
        // An empty access token with a stored user name and refresh token: the splash should trade
        // refresh-1 for a new access token.
        IOTLocalPreference.Companion.saveAccessToken("");

        Robolectric.buildActivity(Splash2Activity.class).setup();

        // Polled with real time passing until the refresh has written a non-empty token.
        waitFor(() -> !IOTLocalPreference.Companion.getAccessToken().isEmpty());
        assertEquals(Collections.singletonList("refresh-1"), server.refreshedTokens);
        assertTrue(IOTLocalPreference.Companion.getAccessToken().startsWith("access-"));
    }

    @Test
    public void tokenStaysWhenNothingIsStoredOrTheCloudIsUnreachable() throws Exception {
        server = new RemoteServer(0);
        IotAccountService.Companion.getInstance().configure(null, server.url(), null);
        IOTLocalPreference.Companion.saveAccessToken("old");

        // No user name stored: no request.
        IOTLocalPreference.Companion.saveUsername("");
        IOTLocalPreference.Companion.saveRefreshToken("refresh-2");
        Robolectric.buildActivity(Splash2Activity.class).setup();
        // A fixed 500 ms rather than waitFor, since the check is that no request arrives.
        settle(500);
        assertTrue(server.refreshedTokens.isEmpty());

        // The cloud does not answer: the failure is logged and the stored token kept.
        int closed;
        // Binding port 0 gets a free port, and try-with-resources closes it at once, so nothing
        // listens there when the splash connects.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        IotAccountService.Companion.getInstance().configure(null, "http://127.0.0.1:" + closed, null);
        IOTLocalPreference.Companion.saveUsername("ann");
        Robolectric.buildActivity(Splash2Activity.class).setup();
        settle(1000);
        assertEquals("old", IOTLocalPreference.Companion.getAccessToken());
    }

    /**
     * One splash run to its 2.5 s launch, returning the setup intent; each network case calls it
     * once.
     */
    private Intent launchedSetup() throws Exception {
        Splash2Activity splash = Robolectric.buildActivity(Splash2Activity.class).setup().get();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        return started(splash, LinkDeviceAddActivity.class);
    }

    /** The screen of that class that the splash started; the setup screen is started from a new thread. */
    private Intent started(Splash2Activity splash, Class<?> screen) throws Exception {
        final Intent[] found = new Intent[1];
        // Each poll drains every newly started intent into seen, then takes the last one in seen
        // for the screen and removes it; remove returns false while nothing matched, so polling
        // goes on.
        waitFor(() -> {
            for (Intent next = Shadows.shadowOf(splash).getNextStartedActivity(); next != null; next = Shadows.shadowOf(splash).getNextStartedActivity()) {
                seen.add(next);
            }
            for (Intent next : seen) {
                if (next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return seen.remove(found[0]);
        });
        return found[0];
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // 5 s of real time; each round idles the main looper so posted work runs, then sleeps 20
        // ms for other threads.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertFalse("timed out", System.currentTimeMillis() > end);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void settle(long millis) throws Exception {
        // No condition: the same idle-and-sleep rounds for the whole period, for checks that
        // something did not happen.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
