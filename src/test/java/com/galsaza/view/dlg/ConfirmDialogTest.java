/*
 * Calls the button handlers of ConfirmDialog and MessageDialog directly, with null as the clicked
 * view, and records which callbacks fire and in what order. Neither dialog is shown; the
 * application context is enough to construct them.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    @Test
    public void aButtonReportsToEveryListenerSet() {
        ConfirmDialog dialog = new ConfirmDialog(RuntimeEnvironment.getApplication());
        final List<String> calls = new ArrayList<>();
        dialog.setCallback(new ConfirmDialog.ResponseCallback() {
            @Override
            public void onPositive() {
                calls.add("positive");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        dialog.setOnButtonClick(button -> calls.add("click"));
        dialog.onConfirmClicked(null);
        dialog.onCancelClicked(null);
        // On confirm, the setOnButtonClick hook runs before the ResponseCallback's onPositive. On
        // cancel only onCancel runs, so click appears just once.
        assertEquals("[click, positive, cancel]", calls.toString());
    }

    @Test
    public void messageDialogTellsWhichButton() {
        MessageDialog dialog = new MessageDialog(RuntimeEnvironment.getApplication());
        final List<String> calls = new ArrayList<>();
        dialog.setListener(new MessageDialog.MessageDialogListener() {
            @Override
            public void onCancelClick(Dialog d) {
                calls.add("cancel");
            }

            @Override
            public void onConfirmClick(Dialog d) {
                calls.add("confirm");
            }
        });
        dialog.onConfirmClicked(null);
        dialog.onCancelClicked(null);
        // Each handler reaches its own MessageDialogListener method, in the order the handlers are
        // called.
        assertEquals("[confirm, cancel]", calls.toString());
    }
}
