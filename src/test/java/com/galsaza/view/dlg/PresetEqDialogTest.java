package com.galsaza.view.dlg;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import config.ThemeColors;
import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The play view's EQ popup against the speaker stand-in: lists, loads and turns off its presets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class PresetEqDialogTest {
    private Speaker speaker;
    private Activity activity;
    private DeviceItem device;

    @Before
    public void setUp() throws Exception {
        // start() returns the speaker itself, so its address can be copied into the device below;
        // tearDown stops it after each test.
        speaker = new Speaker("Den", "f0e1d2c3-0000-1000-8000-00226c000041", "127.0.0.141", Speaker.UPNP_PORT).start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        device = new DeviceItem();
        device.IP = speaker.address;
        device.devStatus = new DeviceProperty();
        device.devStatus.security = "http";
    }

    @After
    public void tearDown() {
        speaker.stop();
        // Stops the services the application started during the test so they do not run on into
        // the next one.
        WAApplication.instance.stopAllServices();
    }

    /** Lets the HTTP answers, handed over on the main thread, arrive until the condition holds. */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // At most 200 rounds of idle plus a 20 ms sleep, about 4 s; on timeout the loop just ends,
        // and the caller's assertions report the failure.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs anything posted after the condition became true.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private PresetEqDialog open() {
        PresetEqDialog dialog = new PresetEqDialog(activity, device);
        dialog.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        return dialog;
    }

    private static RecyclerView list(PresetEqDialog dialog) {
        RecyclerView list = dialog.getContentView().findViewById(R.id.vrv);
        // Measuring and laying out at 1080x1920 makes the RecyclerView bind its rows; without it
        // findViewHolderForAdapterPosition finds no holder.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static TextView row(RecyclerView list, int position) {
        // A position with no bound view holder fails here with a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.vtitle);
    }

    @Test
    public void presetsAreListedThenLoadedAndTurnedOffOnTheSpeaker() throws Exception {
        speaker.eqName = "Rock";
        final PresetEqDialog dialog = open();
        // Four rows: Off at 0, then the presets the speaker reports; with eqName "Rock", row 2 is
        // the one marked active.
        idleUntil(() -> list(dialog).getAdapter().getItemCount() == 4);
        RecyclerView list = list(dialog);
        assertEquals("Off", row(list, 0).getText().toString());
        assertEquals(ThemeColors.switchOnColor, row(list, 2).getCurrentTextColor());
        assertEquals(ThemeColors.menuTextColor, row(list, 0).getCurrentTextColor());

        // The row is marked once the speaker took the preset.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        // list(dialog) is fetched again on each poll, because the rows are rebound once the
        // speaker's answer arrives.
        idleUntil(() -> row(list(dialog), 3).getCurrentTextColor() == ThemeColors.switchOnColor);
        assertEquals("Jazz", speaker.eqName);
        assertEquals(ThemeColors.switchOnColor, row(list(dialog), 3).getCurrentTextColor());
        // Only one row is marked: the previously active row 2 goes back to the menu colour.
        assertEquals(ThemeColors.menuTextColor, row(list(dialog), 2).getCurrentTextColor());

        list(dialog).findViewHolderForAdapterPosition(0).itemView.performClick();
        idleUntil(() -> row(list(dialog), 0).getCurrentTextColor() == ThemeColors.switchOnColor);
        assertFalse(speaker.eqOn);
        assertEquals(ThemeColors.switchOnColor, row(list(dialog), 0).getCurrentTextColor());

        // Closing reports the band to the play view: none, as EQ is off.
        dialog.getContentView().findViewById(R.id.vCancel).performClick();
        List<Intent> sent = Shadows.shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("eqband.change", last.getAction());
        assertEquals("", last.getStringExtra("EQBAND"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void eqOffOnTheSpeakerMarksOffAndTappingTheActiveRowSendsNothing() throws Exception {
        speaker.eqOn = false;
        final PresetEqDialog dialog = open();
        idleUntil(() -> list(dialog).getAdapter().getItemCount() == 4);
        assertEquals(ThemeColors.switchOnColor, row(list(dialog), 0).getCurrentTextColor());
        assertEquals(ThemeColors.menuTextColor, row(list(dialog), 1).getCurrentTextColor());
        // The command count before the tap; the same count afterwards shows that tapping the
        // already active Off row sent no request.
        int sent = speaker.commands.size();
        list(dialog).findViewHolderForAdapterPosition(0).itemView.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // A fixed wait, because when nothing is expected to happen there is no change to poll for.
        Thread.sleep(100);
        assertEquals(sent, speaker.commands.size());
    }

    @Test
    public void aSpeakerThatDoesNotAnswerLeavesTheListEmptyAndHidesLoading() throws Exception {
        device.IP = "127.0.0.142";
        final PresetEqDialog dialog = open();
        // The latest Dialog is the loading indicator, shown while the preset request is pending.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, list(dialog).getAdapter().getItemCount());
        // The popup itself stays open, showing the empty list.
        assertTrue(dialog.isShowing());
    }
}
