package com.galsaza.view.dlg;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.util.concurrent.Callable;

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The play view's sleep timer popup sets the selected speaker's timer (the speaker stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class SleepTimerPopupTest {
    private Speaker speaker;
    private Activity activity;
    private View anchor;

    @Before
    public void setUp() throws Exception {
        speaker = new Speaker("Study", "f0e1d2c3-0000-1000-8000-00226c000043", "127.0.0.143", Speaker.UPNP_PORT).start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        anchor = activity.getWindow().getDecorView();
        DeviceItem device = new DeviceItem();
        device.IP = speaker.address;
        device.devStatus = new DeviceProperty();
        device.devStatus.security = "http";
        // The popups reach the speaker through this application field; tearDown clears it again.
        WAApplication.instance.selectedDevice = device;
    }

    @After
    public void tearDown() {
        speaker.stop();
        WAApplication.instance.selectedDevice = null;
        WAApplication.instance.stopAllServices();
    }

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        // Returns without failing on timeout; the assertions after each call report it.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private SleepTimerPopup open() {
        SleepTimerPopup popup = new SleepTimerPopup(activity, anchor);
        popup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        return popup;
    }

    private static TextView row(SleepTimerPopup popup, int position) {
        RecyclerView list = popup.getContentView().findViewById(R.id.vlist);
        list.measure(0, 0);
        // Layout at 1080x1920 binds the rows, so view holders exist for the positions asked.
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_title);
    }

    @Test
    public void aPresetSetsTheSpeakersTimerAndOffClearsIt() throws Exception {
        final SleepTimerPopup popup = open();
        // Row 3 is the 15-minute preset; Off is row 0 and Custom is row 7.
        TextView fifteen = row(popup, 3);
        assertEquals("15 mins", fifteen.getText().toString());
        fifteen.performClick();
        idleUntil(() -> !popup.isShowing());
        assertFalse(popup.isShowing());
        // 15 minutes is sent as 15 × 60 = 900 seconds, and the speaker's shutdownAt lands in the
        // future.
        assertTrue(speaker.commands.contains("setShutdown:900") && speaker.shutdownAt > System.currentTimeMillis());

        final SleepTimerPopup again = open();
        TextView off = row(again, 0);
        assertEquals("Off", off.getText().toString());
        off.performClick();
        idleUntil(() -> !again.isShowing());
        assertEquals(0, speaker.shutdownAt);
        // Off is sent as -1, and the speaker's shutdownAt ends up at 0.
        assertTrue(speaker.commands.contains("setShutdown:-1"));
    }

    @Test
    public void theCustomRowOpensThePickerWhichSetsHoursAndMinutes() throws Exception {
        final SleepTimerPopup popup = open();
        TextView custom = row(popup, 7);
        assertEquals("Custom", custom.getText().toString());
        int sent = speaker.commands.size();
        // Custom sends nothing and keeps this popup up; the test builds the picker itself, with
        // this popup as its parent.
        custom.performClick();
        assertTrue(popup.isShowing());
        assertEquals(sent, speaker.commands.size());

        // Built with the parent popup, so confirming closes both, as checked below.
        final CustomSleepTimerPopup picker = new CustomSleepTimerPopup(popup, activity);
        picker.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        // Nothing is sent for a period of 0.
        picker.getContentView().findViewById(R.id.vconfirm).performClick();
        assertTrue(picker.isShowing());
        ((NumberPicker) picker.getContentView().findViewById(R.id.vhour)).setValue(1);
        ((NumberPicker) picker.getContentView().findViewById(R.id.vminute)).setValue(30);
        // 1 h 30 min is 60 + 30 = 90 minutes, sent as 90 × 60 = 5400 seconds.
        picker.getContentView().findViewById(R.id.vconfirm).performClick();
        idleUntil(() -> !popup.isShowing());
        assertFalse(picker.isShowing());
        assertFalse(popup.isShowing());
        assertTrue(speaker.commands.contains("setShutdown:5400") && speaker.shutdownAt > System.currentTimeMillis());
    }

    @Test
    public void aSpeakerThatDoesNotAnswerStillClosesThePopup() throws Exception {
        WAApplication.instance.selectedDevice.IP = "127.0.0.144";
        final SleepTimerPopup popup = open();
        row(popup, 1).performClick();
        idleUntil(() -> !popup.isShowing());
        assertFalse(popup.isShowing());
        // The popup still closes, and the running speaker's shutdownAt stays at 0.
        assertEquals(0, speaker.shutdownAt);
    }
}
