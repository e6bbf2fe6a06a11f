/*
 * Checks InputDialog: its labels, the enabling and colouring of the confirm button as text is
 * typed, and how confirm and cancel reach an InputListener. The listener records confirmed text in
 * brackets and cancel as a word, so one list shows both the order and the exact text. Each test
 * idles the main looper after show and after setText before checking the button.
 */
package com.zentalia.view;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.zentalia.lpmsrecyclerview.ColorRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InputDialogTest {
    private final List<String> answers = new ArrayList<>();

    private final InputDialog.InputListener listener = new InputDialog.InputListener() {
        @Override
        public void onConfirm(String inputContent) {
            // Brackets make leading and trailing spaces visible in the recorded answer.
            answers.add("[" + inputContent + "]");
        }

        @Override
        public void onCancel() {
            answers.add("cancel");
        }
    };

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmFollowsTheTextAndSendsIt() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The confirm text comes before the cancel text.
        InputDialog dialog = new InputDialog(activity, R.style.CustomDialog, "New playlist", "Create", "Back");
        // Starts the button disabled, so the empty field shows the grey 505050 text colour.
        dialog.setConfirmEnabled(false);
        dialog.setInputListener(listener);
        dialog.show();
        idle();
        Button confirm = dialog.findViewById(R.id.dlg_confirm);
        assertEquals("New playlist", ((TextView) dialog.findViewById(R.id.dlg_title)).getText().toString());
        assertEquals("Create", confirm.getText().toString());
        assertEquals("Back", ((TextView) dialog.findViewById(R.id.dlg_cancel)).getText().toString());
        assertFalse(confirm.isEnabled());
        assertEquals(activity.getResources().getColor(ColorRes.color_505050), confirm.getCurrentTextColor());

        dialog.inputView.setText("Road trip");
        idle();
        // Any non-empty text enables confirm and switches it to the dialog button colour; clearing
        // the text disables it again.
        assertTrue(confirm.isEnabled());
        assertEquals(activity.getResources().getColor(ColorRes.color_lpms_dialog_btn), confirm.getCurrentTextColor());
        dialog.inputView.setText("");
        idle();
        assertFalse(confirm.isEnabled());

        dialog.inputView.setText(" Road trip ");
        idle();
        confirm.performClick();
        // The text is sent untrimmed, spaces included, and confirming closes the dialog.
        assertEquals("[[ Road trip ]]", answers.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void textListenerSeesEachChangeAndCancelNeedsAListener() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        InputDialog dialog = new InputDialog(activity, R.style.CustomDialog);
        dialog.setTextChangeListener(new InputDialog.TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence text, Button confirmButton) {
                answers.add("typed " + text);
            }
        });
        dialog.show();
        idle();
        // Empty texts keep the layout's labels.
        assertEquals("Input", ((TextView) dialog.findViewById(R.id.dlg_title)).getText().toString());
        dialog.inputView.setText("a");
        // Without an InputListener, cancel leaves the dialog showing.
        dialog.findViewById(R.id.dlg_cancel).performClick();
        assertTrue(dialog.isShowing());
        dialog.setInputListener(listener);
        dialog.findViewById(R.id.dlg_cancel).performClick();
        // The change listener saw the typed a, and the second cancel reached the listener and
        // closed the dialog.
        assertEquals("[typed a, cancel]", answers.toString());
        assertFalse(dialog.isShowing());
    }
}
