/*
 * Drives the device options popup inside a real ContainerActivity under Robolectric, with a
 * Speaker started on a loopback address as the last device. setUp copies the Speaker's name,
 * address, uuid and status JSON into a DeviceItem stored in WAApplication.instance.lastDevice,
 * which the popup reads once open() builds the activity. tearDown stops the Speaker and clears
 * that shared field so tests do not see each other's device. Tests find rows by their visible
 * title through row(), act on switches, bars and list clicks, then poll with await() until
 * background work has reached the Speaker and its result has been posted to the main looper.
 */
package com.galsaza.view.dlg.dlg_options;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.utils.MultiroomGroupHelper;
import com.galsaza.view.dlg.PresetEqDialog;
import com.galsaza.view.pagesdevcenter.DeviceContentActivity;
import com.galsaza.view.pagesdevcenter.WiFiStrengthActivity;
import com.galsaza.view.pagesdevconfig.AboutDeviceActivity;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.views.view.seekbar.rbalarm.AlarmRangeBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device options popup of the last speaker (DlgDevSettingOptions_2 hosted by ContainerActivity,
 * its rows drawn by PopupOptionsAdapter) against the speaker stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class, qualifiers = "w360dp-h800dp")
public class DlgDevSettingOptions_2Test {
    /**
     * Started fresh for each test; its commands list and its shutdownAt, eqName, eqOn and status
     * fields are what the tests preset and assert on.
     */
    private Speaker speaker;
    private ContainerActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // The DeviceItem below copies this uuid, address and name, so the popup's requests go to
        // this Speaker.
        speaker = new Speaker("Den", "f0e1d2c3-0000-1000-8000-00226c000901", "127.0.9.1", Speaker.UPNP_PORT).start();
        DeviceItem device = new DeviceItem();
        // The DeviceItem uuid carries a uuid: prefix that the Speaker's own uuid lacks.
        device.uuid = "uuid:" + speaker.uuid;
        device.IP = speaker.address;
        device.Name = speaker.name;
        // The status is parsed from the Speaker's status JSON at this moment. A test that changes
        // speaker.status later must rebuild devStatus before open(), as the prompt test does.
        device.devStatus = DeviceProperty.withJsonConvert(speaker.statusJson());
        // lastDevice is the device the popup shows, so it must be set before open().
        WAApplication.instance.lastDevice = device;
    }

    @After
    public void tearDown() {
        speaker.stop();
        // Cleared so that a later test starts without this test's device.
        WAApplication.instance.lastDevice = null;
    }

    /**
     * Puts the popup class under TAG_NEW_FRAGMENT and runs the activity through setup(). It then
     * idles the main looper so posted work, such as the first list layout, runs before list is
     * looked up.
     */
    private void open() {
        Intent intent = new Intent(WAApplication.instance, ContainerActivity.class);
        intent.putExtra("TAG_NEW_FRAGMENT", DlgDevSettingOptions_2.class);
        activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.vlist);
    }

    /**
     * Polls up to 500 times, 20 ms apart (about 10 seconds), idling the main looper each round so
     * results posted from background threads reach the views. It returns silently on timeout, so
     * callers assert the condition afterwards.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The shown row whose title (or switch label) reads title. */
    private View row(String title) {
        // Only children that are currently laid out are searched, so a row scrolled out of the
        // ListView is not found. The tall screen qualifier on the class keeps every row shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView label = child.findViewById(R.id.vtitle);
            if (label == null) {
                // Switch rows show their label in id_sleeptime instead of vtitle.
                label = child.findViewById(R.id.id_sleeptime);
            }
            if (label != null && title.equals(label.getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private String timerText() {
        return ((TextView) row("Sleep Timer").findViewById(R.id.valarm_timedown)).getText().toString();
    }

    private static void tap(AlarmRangeBar bar, int index) {
        // Maps a bar index to an x position by splitting the width inside the padding into
        // getMax() equal steps. For example, a width of 300, no padding and a max of 6 put index 2
        // at x 100.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * index / (float) bar.getMax();
        long now = SystemClock.uptimeMillis();
        // A down event followed by an up event 10 ms later at the same point makes a tap; y 5 only
        // has to fall on the bar.
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void theSleepTimerSwitchAndRangeBarSetTheSpeakersTimer() throws Exception {
        open();
        assertEquals("Den", ((TextView) activity.findViewById(R.id.vtitle)).getText().toString());
        Switch timer = row("Sleep Timer").findViewById(R.id.cb_sleep_time);
        // Switching the timer on starts it at 10 mins, which the Speaker receives as setShutdown
        // with 600 seconds.
        timer.performClick();
        await(() -> "10 mins".equals(timerText()));
        assertEquals("10 mins", timerText());
        assertTrue(speaker.commands.contains("setShutdown:600") && speaker.shutdownAt > System.currentTimeMillis());

        View range = row("Sleep Timer").findViewById(R.id.rl_alarm_range);
        assertEquals(View.VISIBLE, range.getVisibility());
        final AlarmRangeBar bar = row("Sleep Timer").findViewById(R.id.alarm_rangebar);
        // The bar has no width until layout, and tap() would otherwise compute x from a zero
        // width.
        await(() -> bar.getWidth() > 0);
        // Index 2 is expected to give 30 mins, which is sent as 1800 seconds.
        tap(bar, 2);
        await(() -> "30 mins".equals(timerText()));
        assertEquals("30 mins", timerText());
        assertTrue(speaker.commands.contains("setShutdown:1800"));

        // Switching off sends -1, which clears the Speaker's shutdownAt to 0. The popup then
        // blanks the text and hides the range bar.
        timer.performClick();
        await(() -> speaker.commands.contains("setShutdown:-1"));
        assertEquals(0, speaker.shutdownAt);
        assertEquals("", timerText());
        assertEquals(View.GONE, range.getVisibility());
    }

    @Test
    public void aRunningTimerAndTheLoadedEqShowWhenThePopupOpens() throws Exception {
        speaker.eqName = "Rock";
        // A shutdown 1500 seconds ahead is 25 minutes, the text the row is expected to show.
        speaker.shutdownAt = System.currentTimeMillis() + 1500 * 1000L;
        open();
        await(() -> "25 mins".equals(timerText()));
        assertEquals("25 mins", timerText());
        assertTrue(((Switch) row("Sleep Timer").findViewById(R.id.cb_sleep_time)).isChecked());
        // Showing the running timer sends none.
        assertTrue(speaker.commands.stream().noneMatch(c -> c.startsWith("setShutdown")));
        final TextView eq = row("EQ").findViewById(R.id.vtxt_right);
        await(() -> "Rock".equals(eq.getText().toString()));
        assertEquals("Rock", eq.getText().toString());

        // The EQ row opens the EQ popup; once it closes the row shows the speaker's EQ again.
        list.performItemClick(row("EQ"), list.indexOfChild(row("EQ")), 0);
        // Robolectric records the latest PopupWindow shown in the application, which is how the EQ
        // popup is reached.
        PopupWindow popup = shadowOf(WAApplication.instance).getLatestPopupWindow();
        assertTrue(popup instanceof PresetEqDialog && popup.isShowing());
        // Turning EQ off on the Speaker before dismissing shows that the row reloads from the
        // Speaker when the popup closes, rather than keeping Rock.
        speaker.eqOn = false;
        popup.dismiss();
        await(() -> "Off".equals(eq.getText().toString()));
        assertEquals("Off", eq.getText().toString());

    }

    @Test
    public void thePromptSwitchAndLineOutRowChangeTheSpeaker() throws Exception {
        speaker.status.put("prompt_status", 1);
        // The popup reads switch states from devStatus, so the changed status has to be copied
        // into it again.
        WAApplication.instance.lastDevice.devStatus = DeviceProperty.withJsonConvert(speaker.statusJson());
        open();
        Switch prompt = row("Prompt Voice").findViewById(R.id.cb_sleep_time);
        assertTrue(prompt.isChecked());
        prompt.performClick();
        await(() -> speaker.commands.contains("PromptDisable"));
        assertEquals(0, speaker.status.get("prompt_status"));

        final TextView lineOut = row("Line Out Level").findViewById(R.id.vtxt_right);
        assertEquals("Variable", lineOut.getText().toString());
        // The row click toggles the level. Fixed corresponds to volum_control 1 on the Speaker.
        list.performItemClick(row("Line Out Level"), list.indexOfChild(row("Line Out Level")), 0);
        await(() -> "Fixed".equals(((TextView) row("Line Out Level").findViewById(R.id.vtxt_right)).getText().toString()));
        assertEquals("Fixed", ((TextView) row("Line Out Level").findViewById(R.id.vtxt_right)).getText().toString());
        assertEquals(1, speaker.status.get("volum_control"));
    }

    /** The title of the group dialog shown. */
    private static String dialogTitle() {
        // Reads the first child of the first view under the dialog's content frame, so this
        // depends on the dialog layout putting its title there.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    private void tapRow(String title) {
        // performItemClick is given the row view and its index among the shown children, which
        // matches the adapter position while the list is unscrolled.
        list.performItemClick(row(title), list.indexOfChild(row(title)), 0);
    }

    @Test
    public void thePageRowsOpenTheirPagesAndTheGroupRowsTheGroupDialog() {
        open();
        tapRow("Preset Content");
        // getNextStartedActivity consumes the recorded intent, so each row's check sees only its
        // own start.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceContentActivity.class.getName(), next.getComponent().getClassName());
        tapRow("Speaker Info");
        assertEquals(AboutDeviceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tapRow("Wi-Fi Strength");
        assertEquals(WiFiStrengthActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The speaker EQ and audio settings pages are ContainerActivity's, under the row's type.
        tapRow("Speaker EQ");
        assertEquals("equalizer_setting", shadowOf(activity).getNextStartedActivity().getStringExtra("FRAGMENT_TAG"));
        tapRow("Audio Settings");
        assertEquals("Audio_out", shadowOf(activity).getNextStartedActivity().getStringExtra("FRAGMENT_TAG"));
        // The finally block closes the group dialog through MultiroomGroupHelper's static calls
        // even when an assertion fails, so the dialog does not stay open into later tests.
        try {
            tapRow("To play synchronized");
            assertTrue(MultiroomGroupHelper.isGroupDialogShowing());
            assertEquals("To play synchronized", dialogTitle());
            MultiroomGroupHelper.dismissGroupDialog();
            tapRow("Volume");
            assertTrue(MultiroomGroupHelper.isGroupDialogShowing());
            assertEquals("Volume", dialogTitle());
        } finally {
            MultiroomGroupHelper.dismissGroupDialog();
        }
    }

    @Test
    public void aSpeakerThatDoesNotAnswerLeavesTheTimerOff() throws Exception {
        // Nothing listens at this address, so the timer request fails.
        WAApplication.instance.lastDevice.IP = "127.0.9.2";
        open();
        final Switch timer = row("Sleep Timer").findViewById(R.id.cb_sleep_time);
        timer.performClick();
        // The switch turns on at once and only goes back off after the request fails, which is
        // what await waits for.
        assertTrue(timer.isChecked());
        await(() -> !timer.isChecked());
        assertFalse(timer.isChecked());
        assertEquals("", timerText());
        assertEquals(View.GONE, row("Sleep Timer").findViewById(R.id.rl_alarm_range).getVisibility());
    }
}
