/*
 * Opens the alarm's music picker on the Douban source with a username already saved, signs in with
 * a typed password, then waits until the stations page lists three groups. It then checks the
 * stored credentials, the sign-in request queued on the speaker and the two stations of the
 * "Genre" group. Last, it taps a station's cover and checks that the station becomes the alarm's
 * music and the picker closes. setUp starts a Speaker on a loopback address and registers a
 * DeviceService for a DeviceItem under the same uuid key; tearDown removes that service and clears
 * the app-wide device.
 */
package com.galsaza.view.pagesmsccontent.radiodouban;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.douban.DoubanAccountStore;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.custom_view.ExpendGridView;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Speaker;

/**
 * Douban FM from the alarm's music picker: the sign-in has the speaker (stand-in) make the user's
 * stations, which the stations page lists by group; a tapped station becomes the alarm's music.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class FragTabDoubanLoginTest {
    /**
     * Both the speaker and the DeviceItem use this address, so the app's requests reach the
     * speaker started in setUp.
     */
    private static final String ADDRESS = "127.0.91.2";
    private Speaker speaker;
    private DeviceItem device;
    private AlarmMusicSelectActivity activity;

    /**
     * Polls up to 400 times. Each pass advances the main looper's clock by 20 ms so delayed posts
     * run, and sleeps 10 ms so background threads can exchange data with the speaker. The final
     * assert fails the test if the condition never holds.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    @Before
    public void setUp() throws Exception {
        int apiPort;
        // Binding to port 0 makes the system pick a free port, and closing the socket frees it for
        // the speaker's API port.
        try (ServerSocket socket = new ServerSocket(0)) {
            apiPort = socket.getLocalPort();
        }
        speaker = new Speaker("Den", "f0e1d2c3-0000-1000-8000-00226c091002", ADDRESS, Speaker.UPNP_PORT, apiPort).start();
        device = new DeviceItem();
        device.IP = ADDRESS;
        device.uuid = "uuid:" + speaker.uuid;
        device.devStatus = new DeviceProperty();
        DeviceServiceManager.getInstance().registerService(device.uuid, new DeviceService(device));
        // tearDown sets this back to null so the app-wide field does not carry over into other
        // tests.
        WAApplication.instance.lastDevice = device;
    }

    @After
    public void tearDown() {
        DeviceServiceManager.getInstance().removeService(device.uuid);
        WAApplication.instance.lastDevice = null;
        speaker.stop();
    }

    /**
     * The fragment in R.id.vfrag changes from the sign-in page to the stations page, so it is
     * looked up on each call instead of being kept.
     */
    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.vfrag);
    }

    @Test
    public void signingInKeepsTheAccountAndListsTheStationsMadeByGroup() throws Exception {
        // Only the username is filled in, with an empty password, so the form opens with "ann" and
        // the test types the password itself.
        DoubanAccountStore.saveCredentials("ann", "");
        activity = Robolectric.buildActivity(AlarmMusicSelectActivity.class,
                new Intent(WAApplication.instance, AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "Douban")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page() instanceof FragTabDoubanLogin);
        // the account kept fills the sign-in
        assertEquals("ann", ((EditText) page().getView().findViewById(R.id.vusername)).getText().toString());
        ((EditText) page().getView().findViewById(R.id.vpassword)).setText("pw");
        page().getView().findViewById(R.id.vlogin).performClick();

        // Waits for both the page switch and all three groups, because the stations arrive only
        // after the speaker answers.
        await(() -> page() instanceof FragTabDoubanAppChls && ((ListView) page().getView().findViewById(R.id.vlist)).getCount() == 3);
        assertArrayEquals(new String[]{"ann", "pw"}, DoubanAccountStore.loadCredentials());
        assertTrue(speaker.queues.get("Douban").contains("<Login_username>ann</Login_username>"));
        ListView groups = (ListView) page().getView().findViewById(R.id.vlist);
        // getView with a null convertView builds a new row each time, so the grid and the title
        // below come from two separate builds of row 1.
        ExpendGridView genre = (ExpendGridView) groups.getAdapter().getView(1, null, groups).findViewById(R.id.vgrid);
        assertEquals("Genre", ((TextView) groups.getAdapter().getView(1, null, groups).findViewById(R.id.vtitle)).getText().toString());
        assertEquals(2, genre.getAdapter().getCount());

        // a station's cover picks it as the alarm's music
        genre.getAdapter().getView(1, null, genre).findViewById(R.id.vcover).performClick();
        assertEquals("Jazz", AlbumInfoManager.getInstance().getAlarmContext().getName());
        assertEquals("Douban", AlbumInfoManager.getInstance().getAlarmContext().getSource());
        assertTrue(activity.isFinishing());
    }
}
