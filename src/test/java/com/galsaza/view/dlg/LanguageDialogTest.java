/*
 * Tests LanguageDialog with its two options. open() attaches a listener that records each reported
 * language; on cancel it records and dismisses the dialog itself. open() then shows the dialog.
 * The tests read the enOption, chOption, confirmButton and cancelButton fields to check which
 * option setLanguage checks and what Confirm reports.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;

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
public class LanguageDialogTest {
    private final List<String> answers = new ArrayList<>();

    private LanguageDialog open(Activity activity) {
        LanguageDialog dialog = new LanguageDialog(activity);
        dialog.setListener(new LanguageDialog.LanguageListener() {
            @Override
            public void onCancelClick(Dialog d) {
                answers.add("cancel");
                d.dismiss();
            }

            @Override
            public void onLanguageSelected(Dialog d, String language) {
                answers.add(language);
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void confirmReportsTheCheckedLanguage() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LanguageDialog dialog = open(activity);
        assertEquals("English", dialog.enOption.getText().toString());
        assertEquals("Chinese", dialog.chOption.getText().toString());
        // en_US.utf8 checks the English option, and de_DE below checks the Chinese one, so a code
        // other than English here selects Chinese rather than leaving both unchecked.
        dialog.setLanguage("en_US.utf8");
        assertTrue(dialog.enOption.isChecked());
        dialog.confirmButton.performClick();
        dialog.setLanguage("de_DE");
        assertTrue(dialog.chOption.isChecked());
        dialog.confirmButton.performClick();
        // Confirm reports a fixed code for each option, en_us or zh_cn, not the string passed to
        // setLanguage.
        assertEquals("[en_us, zh_cn]", answers.toString());
        // Confirm leaves closing to the listener.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void nothingCheckedReportsNothingAndCancelGoesToListener() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LanguageDialog dialog = open(activity);
        ((Button) dialog.findViewById(R.id.lan_confirm)).performClick();
        // Before any setLanguage call no option is checked, so the Confirm click just above
        // reports nothing.
        assertEquals("[]", answers.toString());
        dialog.cancelButton.performClick();
        assertEquals("[cancel]", answers.toString());
        // The dismiss here comes from the listener in open(), which calls d.dismiss() itself.
        assertFalse(dialog.isShowing());
    }
}
