/*
 * Runs AlarmSettingTimeActivity against a Speaker listening on a loopback address, which is set as
 * WAApplication's lastDevice. pick turns the AM/PM, hour and minute wheels and clicks the done
 * control. awaitAnswer then pumps the main looper until the latest dialog has closed. The tests
 * then check whether the page finished and which timeSync commands the speaker recorded; each
 * command holds the date and the picked time in 24-hour form.
 */
package com.galsaza.view.alarm;

import android.app.Dialog;
import android.os.Looper;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The speaker's clock is set from the time picked on AlarmSettingTimeActivity. */
@RunWith(RobolectricTestRunner.class)
// The started application keeps threads and singletons; its own sandbox (the instrumented
// package only names it) keeps them away from the tests of single parts.
@Config(application = WAApplication.class, instrumentedPackages = "com.galsaza.appstart")
public class AlarmSettingTimeActivityTest {
    // A loopback address of its own, so the stand-in's command port is free.
    private static final String ADDRESS = "127.0.0.71";
    /**
     * Started afresh in setUp and stopped in tearDown; it is null once a test has stopped it
     * itself.
     */
    private Speaker speaker;

    @Before
    public void setUp() throws Exception {
        // The speaker is listening at ADDRESS on Speaker.UPNP_PORT before any activity sends to
        // it.
        speaker = new Speaker("Bedroom", "f0e1d2c3-0000-1000-8000-00226c000071", ADDRESS, Speaker.UPNP_PORT).start();
        DeviceItem device = new DeviceItem();
        // The activity sends its command to this IP.
        device.IP = ADDRESS;
        device.devStatus = new DeviceProperty();
        device.devStatus.security = "http";
        WAApplication.instance.lastDevice = device;
    }

    @After
    public void tearDown() {
        // The field is null when the test has already stopped the speaker, so that nothing
        // answers.
        if (speaker != null) {
            speaker.stop();
        }
        WAApplication.instance.lastDevice = null;
    }

    /**
     * Wheel values are chosen by their shown text. vmore is the done control: it sends the time
     * and shows the loading dialog that awaitAnswer watches.
     */
    private static AlarmSettingTimeActivity pick(String amPm, String hour, String minute) {
        AlarmSettingTimeActivity activity = Robolectric.setupActivity(AlarmSettingTimeActivity.class);
        ((PickerScrollView) activity.findViewById(R.id.pickerscrlllview)).setSelected(amPm);
        ((PickerScrollView) activity.findViewById(R.id.pickerscrlllview1)).setSelected(hour);
        ((PickerScrollView) activity.findViewById(R.id.pickerscrlllview2)).setSelected(minute);
        activity.findViewById(R.id.vmore).performClick();
        return activity;
    }

    /** Runs the main looper until the loading dialog is gone (the request's answer came back). */
    private static void awaitAnswer() throws InterruptedException {
        // The loop allows up to 500 rounds of 10 ms, about five seconds. After that it returns
        // quietly, and the assertions that follow decide the outcome.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A null dialog means none has been shown yet, so the wait continues. A dialog that is
            // no longer showing means an answer or a failure has come back.
            if (dialog != null && !dialog.isShowing()) {
                return;
            }
            // The sleep lets real time pass between looper drains, so the network exchange can
            // progress.
            Thread.sleep(10);
        }
    }

    private List<String> timeCommands() {
        List<String> sent = new ArrayList<>();
        // The list is copied before it is read, because the speaker may still be adding commands.
        for (String command : new ArrayList<>(speaker.commands)) {
            if (command.startsWith("timeSync:")) {
                sent.add(command);
            }
        }
        return sent;
    }

    @Test
    public void donePutsThePickedTimeOfTodayOnTheSpeakerAndCloses() throws Exception {
        // This is the yyyyMMdd date that follows "timeSync:" in the command. A run that crosses
        // midnight before the send would not match.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        AlarmSettingTimeActivity activity = pick("PM", "3", "05");
        awaitAnswer();
        assertTrue(activity.isFinishing());
        List<String> sent = timeCommands();
        assertEquals(1, sent.size());
        // 3 PM and 05 give 1505, so the command reads "timeSync:" + date + "1505". Anything after
        // that is not checked.
        assertTrue(sent.get(0), sent.get(0).startsWith("timeSync:" + today + "1505"));
        // substring(9) drops the 9-character "timeSync:" prefix. The speaker keeps the rest as its
        // "time" status.
        assertEquals(sent.get(0).substring(9), speaker.status.get("time"));
    }

    @Test
    public void twelveIsNoonInThePmHalfAndMidnightInTheAmHalf() throws Exception {
        // Each pick opens a new activity and waits for its answer before the next pick starts, so
        // the two commands arrive in this order.
        awaitAnswerOf(pick("PM", "12", "30"));
        awaitAnswerOf(pick("AM", "12", "00"));
        List<String> sent = timeCommands();
        assertEquals(2, sent.size());
        // Offsets 17 to 21 skip the 9-character prefix and the 8-digit date, leaving HHmm. 12 PM
        // 30 gives 1230, and 12 AM 00 gives 0000.
        assertEquals("1230", sent.get(0).substring(17, 21));
        assertEquals("0000", sent.get(1).substring(17, 21));
    }

    private static void awaitAnswerOf(AlarmSettingTimeActivity activity) throws InterruptedException {
        awaitAnswer();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSpeakerThatDoesNotAnswerKeepsThePageOpenForAnotherTry() throws Exception {
        // With the speaker stopped, nothing answers on its port. The dialog still closes, but the
        // page stays open.
        speaker.stop();
        speaker = null;
        AlarmSettingTimeActivity activity = pick("AM", "7", "45");
        awaitAnswer();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cancelLeavesTheSpeakersClockAlone() {
        AlarmSettingTimeActivity activity = Robolectric.setupActivity(AlarmSettingTimeActivity.class);
        // vback finishes the page without sending anything, so no timeSync command is recorded.
        activity.findViewById(R.id.vback).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(timeCommands().isEmpty());
    }
}
