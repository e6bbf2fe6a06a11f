/*
 * Exercises DialogUtils under Robolectric: confirm dialogs, the loading dialog and keyboard
 * hiding. The show calls queue their work on the main looper, so each test must call idle() before
 * it can see a dialog, and uses idleFor to move the looper clock past loading timeouts. The shared
 * listener appends each button outcome to answers, and the tests compare that list as one string.
 * JUnit builds a new instance for each test, so the list starts empty every time.
 */
package com.i.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.app.listener.ConfirmListener;
import com.zentalia.lpmsrecyclerview.R;
import com.zentalia.lpmsrecyclerview.progressindicator.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {
    /**
     * Outcomes in click order; the list's toString gives the "[confirm, cancel]" form that the
     * assertions compare.
     */
    private final List<String> answers = new ArrayList<>();
    private final ConfirmListener listener = new ConfirmListener() {
        @Override
        public void onConfirm() {
            answers.add("confirm");
        }

        @Override
        public void onCancel() {
            answers.add("cancel");
        }
    };

    /**
     * Runs the tasks already due on the main looper without moving its clock, so posted dialog
     * work runs while timed tasks such as a loading timeout keep waiting.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmDialogReportsEachButton() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        DialogUtils.showConfirmDialog(activity, "Delete", "Sure?", "No", "Yes", listener);
        // Nothing shows until the main thread runs the posted work.
        assertNull(ShadowDialog.getLatestDialog());
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button ("Yes" here) must reach onConfirm; idling afterwards lets any posted
        // callback run before answers is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[confirm]", answers.toString());

        DialogUtils.showConfirmDialog(activity, "Delete", "Sure?", "No", "Yes", listener);
        idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Second dialog, negative button: the test expects onCancel to be called and the dialog to
        // be dismissed.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("[confirm, cancel]", answers.toString());
    }

    @Test
    public void confirmDialogLeavesOutEmptyButtonsAndFinishedActivities() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // An empty string and a null label both count as no button, so both buttons end up GONE.
        DialogUtils.showConfirmDialog(activity, "Note", "Done", "", null, listener);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(android.view.View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(android.view.View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        DialogUtils.showConfirmDialog(controller.get(), "Late", "Gone", "No", "Yes", listener);
        // The activity is destroyed before the queued show runs, so idling afterwards must not put
        // up a dialog for it; the latest dialog is still the one from the first half of the test.
        controller.pause().stop().destroy();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    @Test
    public void loadingShowsSwapsTextAndTimesOut() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The arguments are the show flag, a timeout in milliseconds and the message; the dialog
        // is a LoadingDialog whose text sits in lpms_loading_message.
        DialogUtils.showLoading(activity, true, 10000, "Please wait");
        idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        assertTrue(loading.isShowing());
        TextView message = loading.findViewById(R.id.lpms_loading_message);
        assertEquals("Please wait", message.getText().toString());

        // A second show while visible only changes the text.
        DialogUtils.showLoading(activity, true, 60000, "Almost done");
        idle();
        assertTrue(ShadowDialog.getLatestDialog() == loading);
        assertEquals("Almost done", message.getText().toString());

        // The first call's timeout closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertFalse(loading.isShowing());
    }

    @Test
    public void hideLoadingDropsTheTimeout() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        DialogUtils.showLoading(activity, true, 5000, "Loading");
        idle();
        Dialog first = ShadowDialog.getLatestDialog();
        // A false flag hides the dialog; the test passes an empty text with it.
        DialogUtils.showLoading(activity, false, 5000, "");
        idle();
        assertFalse(first.isShowing());

        // Showing after a hide builds a fresh dialog rather than reusing the closed one.
        DialogUtils.showLoading(activity, true, 20000, "Again");
        idle();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != first);
        // The first timeout was dropped, so the new dialog outlives its 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertTrue(second.isShowing());
        // Hiding with a timeout of 0 closes the dialog on the next idle, without waiting on the
        // clock.
        DialogUtils.showLoading(activity, false, 0, "");
        idle();
        assertFalse(second.isShowing());
    }

    @Test
    public void hideKeyboardNeedsAnActivityWithFocus() {
        // hideKeyboard returns false both for a null activity and for a freshly set-up activity
        // with no view of its own to hold focus.
        assertFalse(DialogUtils.hideKeyboard(null));
        assertFalse(DialogUtils.hideKeyboard(Robolectric.setupActivity(Activity.class)));
    }
}
