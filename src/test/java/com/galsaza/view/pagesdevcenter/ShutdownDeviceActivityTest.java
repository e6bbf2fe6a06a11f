/*
 * Tests the sleep timer page against a Speaker whose shutdownAt holds the time, in epoch
 * milliseconds, when it turns off, or 0 when no timer is set. setUp records the start time and
 * sets a DeviceItem with only the speaker's IP and http security as lastDevice. release acts like
 * a user drag: it sets the bar's progress and then calls the bar's own listener, first
 * onProgressChanged with fromUser true and then onStopTrackingTouch. The tests check the bar, the
 * countdown and off views, the commands the speaker received and the toast shown on failure.
 */
package com.galsaza.view.pagesdevcenter;

import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The sleep timer page (in the manifest) shows and sets the speaker's timer (the speaker stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class ShutdownDeviceActivityTest {
    private Speaker speaker;
    private long started;

    @Before
    public void setUp() throws Exception {
        // The failure test waits from this moment until the app shows toasts.
        started = System.currentTimeMillis();
        speaker = new Speaker("Hall", "f0e1d2c3-0000-1000-8000-00226c000045", "127.0.0.145", Speaker.UPNP_PORT).start();
        DeviceItem device = new DeviceItem();
        device.IP = speaker.address;
        device.devStatus = new DeviceProperty();
        device.devStatus.security = "http";
        WAApplication.instance.lastDevice = device;
    }

    @After
    public void tearDown() {
        speaker.stop();
        WAApplication.instance.lastDevice = null;
        WAApplication.instance.stopAllServices();
    }

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The user lets go of the bar at the given seconds. */
    private static void release(SeekBar bar, int seconds) {
        // The listener comes from the shadow because SeekBar has no public getter for it.
        SeekBar.OnSeekBarChangeListener listener = Shadows.shadowOf(bar).getOnSeekBarChangeListener();
        bar.setProgress(seconds);
        listener.onProgressChanged(bar, seconds, true);
        listener.onStopTrackingTouch(bar);
    }

    @Test
    public void theSpeakersTimerIsShownAndTheBarSetsAndClearsIt() throws Exception {
        // The timer is 600 s away when the page opens.
        speaker.shutdownAt = System.currentTimeMillis() + 600_000;
        final ShutdownDeviceActivity page = Robolectric.buildActivity(ShutdownDeviceActivity.class).setup().get();
        final SeekBar bar = page.findViewById(R.id.sb_time);
        final View off = page.findViewById(R.id.tvOff);
        // This waits until the bar shows the speaker's timer, meaning a value under 1800.
        idleUntil(() -> bar.getProgress() < 1800);
        // The bar's unit is seconds: 600 minus the time spent so far, so between 591 and 600.
        assertTrue(String.valueOf(bar.getProgress()), bar.getProgress() > 590 && bar.getProgress() <= 600);
        assertEquals(View.VISIBLE, page.findViewById(R.id.countdownView).getVisibility());
        assertEquals(View.INVISIBLE, off.getVisibility());

        final TextView countdown = page.findViewById(R.id.countdownView);
        release(bar, 1200);
        // 1200 s is shown as h:mm:ss, that is 0:20:00.
        idleUntil(() -> countdown.getText().toString().startsWith("0:20:00"));
        assertEquals("0:20:00", countdown.getText().toString());
        assertTrue(speaker.commands.contains("setShutdown:1200"));
        // The seconds left on the speaker, a little under 1200 after the round trip.
        long left = (speaker.shutdownAt - System.currentTimeMillis()) / 1000;
        assertTrue(String.valueOf(left), left > 1190 && left <= 1200);

        // 0 is sent as -1: the timer is off.
        release(bar, 0);
        idleUntil(() -> off.getVisibility() == View.VISIBLE);
        assertTrue(speaker.commands.contains("setShutdown:-1"));
        // Sending -1 leaves the speaker with no timer, so shutdownAt is 0.
        assertEquals(0, speaker.shutdownAt);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.countdownView).getVisibility());
    }

    @Test
    public void aSpeakerThatDoesNotAnswerKeepsTheBarAndSaysSetFailed() throws Exception {
        // Nothing answers at this address, so setting the timer fails.
        WAApplication.instance.lastDevice.IP = "127.0.0.146";
        ShutdownDeviceActivity page = Robolectric.buildActivity(ShutdownDeviceActivity.class).setup().get();
        SeekBar bar = page.findViewById(R.id.sb_time);
        // The app drops toasts in its first 2 s.
        Thread.sleep(Math.max(0, started + 2100 - System.currentTimeMillis()));
        release(bar, 900);
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.vtitle);
        assertEquals("Set failed", toast.getText().toString());
        // No countdown is started.
        assertEquals("", ((TextView) page.findViewById(R.id.countdownView)).getText().toString());
    }
}
