/*
 * Checks ReplacePresetDialog in Robolectric: setMessage puts the given name into the skin's
 * confirmation question, followed by "?", and setButtonTexts relabels the two buttons. Each button
 * only calls the listener; with no listener set, nothing happens. Closing is left to the listener,
 * so cancel keeps the dialog up because this listener does not dismiss it, while confirm closes it
 * because the listener does.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;

import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.scan.ScanManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class ReplacePresetDialogTest {

    @After
    public void tearDown() {
        AppLogger.stop(WAApplication.instance);
        // Stops the logger, the scan and the services the application starts, so they do not keep
        // running after this test.
        ScanManager.getInstance().stop();
        WAApplication.instance.stopAllServices();
    }

    @Test
    public void asksBeforeReplacingAndLeavesTheAnswerToTheListener() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ReplacePresetDialog dialog = new ReplacePresetDialog(activity);
        final List<String> calls = new ArrayList<>();
        dialog.setMessage("Jazz FM");
        dialog.show();
        // without a listener a click does nothing and the dialog stays
        ((Button) dialog.findViewById(R.id.lan_confirm)).performClick();
        assertTrue(dialog.isShowing());
        dialog.setListener(new ReplacePresetDialog.ReplacePresetListener() {
            @Override
            public void onConfirm(Dialog d) {
                calls.add("confirm");
                d.dismiss();
            }

            @Override
            public void onCancel(Dialog d) {
                calls.add("cancel");
            }
        });
        TextView message = dialog.findViewById(R.id.lan_group_label);
        // The expected text comes from SkinStrings, so the check holds whatever the skin's wording
        // is.
        assertEquals(SkinStrings.getString("preset_Are_you_sure_want_to_replace_") + "Jazz FM?", message.getText().toString());
        assertEquals(SkinStrings.getString("preset_Cancel"), ((Button) dialog.findViewById(R.id.lan_cancel)).getText().toString());
        // The first argument labels cancel and the second labels confirm, as the check on the
        // confirm button shows.
        dialog.setButtonTexts("No", "Yes");
        assertEquals("Yes", ((Button) dialog.findViewById(R.id.lan_confirm)).getText().toString());
        ((Button) dialog.findViewById(R.id.lan_cancel)).performClick();
        assertTrue(dialog.isShowing());
        ((Button) dialog.findViewById(R.id.lan_confirm)).performClick();
        assertFalse(dialog.isShowing());
        // The order shows that the cancel callback ran first, and that confirm ran once.
        assertEquals("[cancel, confirm]", calls.toString());
    }
}
