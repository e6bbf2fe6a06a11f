/*
 * Exercises InputDialog built with the CustomDialog style and reads its titleView, confirmButton
 * and cancelButton fields directly. One test checks the title and button text set after show, and
 * that Confirm passes the trimmed text to the InputListener and dismisses. The other test checks
 * that the buttons do nothing while no listener is set, and that a listener added while the dialog
 * is open is used at once.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InputDialogTest {
    /**
     * Shared by both tests. The listener wraps a confirmed input in brackets, so any spaces kept
     * around it would show in the recorded text.
     */
    private final List<String> answers = new ArrayList<>();

    private final InputDialog.InputListener listener = new InputDialog.InputListener() {
        @Override
        public void onCancel() {
            answers.add("cancel");
        }

        @Override
        public void onInputConfirmed(String input) {
            answers.add("[" + input + "]");
        }
    };

    @Test
    public void confirmSendsTrimmedInputAndCloses() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        InputDialog dialog = new InputDialog(activity, R.style.CustomDialog);
        // Setters before the first show find no views yet.
        dialog.setTitleText("ignored");
        dialog.setInputListener(listener);
        dialog.show();
        dialog.setTitleText("Wi-Fi password");
        dialog.setMessage("Enter the password");
        // The second setTitleText, made after show, is the one displayed.
        assertEquals("Wi-Fi password", dialog.titleView.getText().toString());
        assertEquals("Confirm", dialog.confirmButton.getText().toString());
        // The skin backgrounds are tinted copies of the skin images.
        assertNotNull(dialog.confirmButton.getBackground());

        ((EditText) dialog.findViewById(R.id.et_input)).setText("  secret  ");
        dialog.confirmButton.performClick();
        // The outer brackets come from List.toString and the inner ones from the listener, so a
        // kept space would appear inside the inner pair.
        assertEquals("[[secret]]", answers.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void buttonsWithoutListenerLeaveItOpen() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        InputDialog dialog = new InputDialog(activity, R.style.CustomDialog);
        dialog.show();
        dialog.cancelButton.performClick();
        dialog.confirmButton.performClick();
        // Neither button closes the dialog while no listener is set.
        assertTrue(dialog.isShowing());

        dialog.setInputListener(listener);
        dialog.cancelButton.performClick();
        assertEquals("[cancel]", answers.toString());
        // Cancel now reports once and also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
