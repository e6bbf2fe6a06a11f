/*
 * Checks the vTuner favorite action of the newer and the older play-control fragments. setUp
 * points TokenParams.server at a RemoteServer, starts a Speaker, selects a device built from its
 * status, and computes the token key under which the RemoteServer keeps favorites. Each test calls
 * favoriteStation, waits for favoriteLoading to drop, and then reads the RemoteServer's favorites
 * and the Speaker's player state. The size checks show that the token starts with two favorites,
 * 2001 among them. Adding a new station keeps the player idle, and a known station plays on the
 * Speaker instead of being added again.
 */
package com.galsaza.view.pagesmsccenter;

import android.content.Intent;
import android.os.Looper;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.vtuner.TokenParams;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.vtuner.VTunerTokerItem;
import com.galsaza.view.pagesmsccontent.ContainerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import standin.RemoteServer;
import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The play control page's vTuner favorite: a station not yet among the user's favorites is added,
 * one that is already there is played on the selected speaker; against the remote and speaker
 * stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
// Instrumented, the token holder's System.loadLibrary of the native token library does nothing,
// as on Robolectric for Android's own classes; the library's calls go to its stand-in.
@Config(application = WAApplication.class, instrumentedPackages = {"com.galsaza.appstart", "com.galsaza.model.vtuner"})
public class VTunerFavoriteTest {
    private RemoteServer remote;
    private Speaker speaker;
    private String token;

    @Before
    public void setUp() throws Exception {
        remote = new RemoteServer(0);
        // TokenParams.server is static, so it must point at this RemoteServer before any page asks
        // for a token.
        TokenParams.server = remote.url();
        speaker = new Speaker("Den", "f0e1d2c3-0000-1000-8000-00226c000103", "127.0.0.103", Speaker.UPNP_PORT).start();
        DeviceItem device = new DeviceItem();
        device.uuid = "uuid:" + speaker.uuid;
        device.IP = speaker.address;
        device.Name = speaker.name;
        device.devStatus = DeviceProperty.withJsonConvert(speaker.statusJson());
        WAApplication.instance.selectedDevice = device;
        // The key is "vt-" plus the MAC with colons removed, in lower case; for example
        // "02:AB:00:00:00:01" gives "vt-02ab00000001".
        token = "vt-" + VTunerTokerItem.getInstance().macAddress.replaceAll(":", "").toLowerCase();
    }

    @After
    public void tearDown() {
        remote.stop();
        speaker.stop();
        WAApplication.instance.selectedDevice = null;
    }

    private static NewPlayControlFragment playPage() {
        AllPlayControlActivity activity = Robolectric.setupActivity(AllPlayControlActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The first fragment of AllPlayControlActivity, once the looper is idle, is taken to be
        // the NewPlayControlFragment.
        return (NewPlayControlFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls up to 500 times with 10 ms sleeps, about 5 s, but does not assert, so callers
        // check the outcome afterwards.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private boolean isFavorite(String id) {
        // Matches the exact "StationId":"id" pair, closing quote included, so checking "200" does
        // not match station "2002".
        return remote.vtunerFavorites.containsKey(token) && remote.vtunerFavorites.get(token).toString().contains("\"StationId\":\"" + id + "\"");
    }

    @Test
    public void aStationNotYetAFavoriteIsAddedToTheFavorites() throws Exception {
        NewPlayControlFragment page = playPage();
        page.favoriteStation(2002, "http://127.0.0.1/stream/2002");
        // The flag is still set right after the call because the favorite work finishes in the
        // background.
        assertTrue(page.favoriteLoading);
        await(() -> !page.favoriteLoading);

        assertTrue(isFavorite("2002"));
        assertTrue(isFavorite("2001"));
        // Adding a favorite must not start playback.
        assertNotEquals("play", speaker.player.get("status"));
    }

    @Test
    public void aFavoriteStationIsPlayedOnTheSpeakerInsteadOfAddedAgain() throws Exception {
        NewPlayControlFragment page = playPage();
        page.favoriteStation(2001, "http://127.0.0.1/stream/2001");
        await(() -> !page.favoriteLoading);

        assertEquals("play", speaker.player.get("status"));
        // The URI is accepted with its path either URL-encoded or plain.
        assertTrue(String.valueOf(speaker.player.get("uri")).contains("stream%2F2001") || String.valueOf(speaker.player.get("uri")).contains("stream/2001"));
        assertEquals(2, remote.vtunerFavorites.get(token).size());
    }

    @Test
    public void theFormerPlayPageEndsItsWaitWhenTheServiceRefusesOrIsAway() throws Exception {
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class,
                new Intent(WAApplication.instance, ContainerActivity.class).putExtra("TAG_NEW_FRAGMENT", PlayControlFragment.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PlayControlFragment page = (PlayControlFragment) activity.getSupportFragmentManager().findFragmentById(R.id.activity_container);
        // A station the service does not know is refused.
        page.favoriteStation(2009, "http://127.0.0.1/stream/2009");
        await(() -> !page.favoriteLoading);
        assertFalse(isFavorite("2009"));
        // The refused station leaves the token's favorites at two.
        assertEquals(2, remote.vtunerFavorites.get(token).size());

        // No token without the service: nothing is played or added.
        remote.stop();
        page.favoriteStation(2002, "http://127.0.0.1/stream/2002");
        await(() -> !page.favoriteLoading);
        // await does not assert, so this line checks that the flag clears even when the server is
        // gone.
        assertFalse(page.favoriteLoading);
        assertFalse(isFavorite("2002"));
        assertNotEquals("play", speaker.player.get("status"));
    }
}
