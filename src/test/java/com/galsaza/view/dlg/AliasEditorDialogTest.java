/*
 * Checks AliasEditorDialog. An alias set before show fills the field with the cursor after its
 * last character. Confirm trims the typed text, passes it to the AliasConfirmListener and closes
 * the dialog. Cancel closes the dialog with no answer, and a later null alias leaves the earlier
 * value in the field.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.app.Dialog;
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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AliasEditorDialogTest {

    @Test
    public void confirmHandsOverTheTrimmedAlias() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<String> aliases = new ArrayList<>();
        AliasEditorDialog dialog = new AliasEditorDialog(activity);
        dialog.setConfirmListener(new AliasEditorDialog.AliasConfirmListener() {
            @Override
            public void onConfirm(Dialog d, String alias) {
                aliases.add(alias);
            }
        });
        dialog.setTitle("Rename");
        dialog.setAlias("Kitchen");
        dialog.show();
        EditText field = dialog.findViewById(R.id.valias);
        // The selection end equals the length of Kitchen, seven characters, so the cursor sits at
        // the end of the text.
        assertEquals(7, field.getSelectionEnd());
        // The layout's skin keys are shown as the skin's words.
        TextView confirm = dialog.findViewById(R.id.vconfirm);
        assertEquals("Confirm", confirm.getText().toString());
        assertEquals("Cancel", ((TextView) dialog.findViewById(R.id.vcancel)).getText().toString());

        field.setText("  Living Room  ");
        confirm.performClick();
        // Leading and trailing spaces are removed, while the space inside the name is kept.
        assertEquals("[Living Room]", aliases.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelClosesWithoutAnswerAndNullAliasKeepsField() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AliasEditorDialog dialog = new AliasEditorDialog(activity);
        dialog.setAlias("Office");
        // Passing null after Office does not clear the field.
        dialog.setAlias(null);
        dialog.show();
        assertEquals("Office", ((EditText) dialog.findViewById(R.id.valias)).getText().toString());
        assertTrue(dialog.isShowing());
        // No confirm listener is set in this test, and Cancel still dismisses the dialog.
        dialog.findViewById(R.id.vcancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
