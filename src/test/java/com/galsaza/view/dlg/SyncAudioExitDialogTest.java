/*
 * Checks SyncAudioExitDialog in Robolectric: the stop button calls the listener's onStop and
 * closes the dialog, while back and a cancel tap with no listener set both leave it showing.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SyncAudioExitDialogTest {

    @Test
    public void stopAsksTheListenerAndCloses() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<String> answers = new ArrayList<>();
        SyncAudioExitDialog dialog = new SyncAudioExitDialog(activity);
        dialog.setListener(new SyncAudioExitDialog.SyncAudioExitListener() {
            @Override
            public void onStop() {
                answers.add("stop");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        });
        dialog.show();
        assertEquals("Stop Auto Sync?", ((TextView) dialog.findViewById(R.id.dlg_sync_audio_title)).getText().toString());
        dialog.findViewById(R.id.btn_stop).performClick();
        // Only "stop" is recorded, so the stop button does not also call onCancel.
        assertEquals("[stop]", answers.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backAndUnlistenedButtonsKeepItOpen() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SyncAudioExitDialog dialog = new SyncAudioExitDialog(activity);
        dialog.show();
        // Back is ignored, and without a listener the cancel button does not close the dialog
        // either.
        dialog.onBackPressed();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(dialog.isShowing());
    }
}
