/*
 * Runs AlexaLanguageDialog inside WAApplication under Robolectric, with a listener that records
 * the localeCode of each LanguageLocale it receives. One test checks the title, the row count and
 * the first row's text, and checks that a click past the language rows is ignored while a language
 * row passes its locale on and closes the dialog. The other test checks that the Cancel view
 * closes the dialog with nothing recorded.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.alexa.LanguageLocale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Alexa language sheet lists the offered languages; a pick is handed on, Cancel closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class AlexaLanguageDialogTest {

    @After
    public void tearDown() {
        // Stops the services that the started WAApplication runs, so they do not outlive the test.
        WAApplication.instance.stopAllServices();
    }

    @Test
    public void theOfferedLanguagesAreListedAndThePickedOneHandedOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> picked = new ArrayList<>();
        AlexaLanguageDialog dialog = new AlexaLanguageDialog(activity, new AlexaLanguageListener() {
            @Override
            public void onLanguageSelected(LanguageLocale language) {
                picked.add(language.localeCode);
            }
        });
        dialog.show();
        ListView list = dialog.findViewById(R.id.lan_list);
        // Three languages and the Cancel row.
        assertEquals(4, list.getCount());
        assertEquals("Choose Alexa language", ((TextView) dialog.findViewById(R.id.tip)).getText().toString());
        View english = list.getAdapter().getView(0, null, list);
        // Row 0 shows the display name of the en-US locale, so the list starts with that locale.
        assertEquals(new LanguageLocale("en-US").displayName, ((TextView) english.findViewById(R.id.txt_lan)).getText().toString());

        // The Cancel row's own position is no language.
        Shadows.shadowOf(list).performItemClick(3);
        // Position 3 lies past the three languages, so the click picks nothing and the dialog
        // stays open.
        assertTrue(dialog.isShowing());
        Shadows.shadowOf(list).performItemClick(1);
        // Position 1 maps to en-GB, the second language offered.
        assertEquals("[en-GB]", picked.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelClosesWithoutAPick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> picked = new ArrayList<>();
        AlexaLanguageDialog dialog = new AlexaLanguageDialog(activity, language -> picked.add(language.localeCode));
        dialog.show();
        TextView cancel = dialog.findViewById(R.id.cancel);
        assertEquals("Cancel", cancel.getText().toString());
        cancel.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(picked.isEmpty());
    }
}
