/*
 * Checks PresetDialog's handling of its slot list and its static text helpers, without showing the
 * dialog. Where an instance is needed, it is built on the application context. The slot tests
 * replace entries by index and check the list's size and object identity. The helper tests feed
 * formatTitle, replaceHost and filter plain inputs.
 */
package com.galsaza.view.dlg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.c.a.a.x.b_2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class PresetDialogTest {

    @Test
    public void aFailedSaveBlanksTheSlotItNamesOnly() {
        PresetDialog dialog = new PresetDialog(RuntimeEnvironment.getApplication());
        List<b_2> slots = new ArrayList<>();
        slots.add(new b_2());
        slots.add(new b_2());
        dialog.setQueueItems(slots);
        b_2 blank = new b_2();
        // resetItem at index 1 puts this exact object in that slot. replaceSlot at index 5, past
        // the two slots, neither changes nor adds an entry.
        dialog.resetItem(blank, 1);
        dialog.replaceSlot(new b_2(), 5);
        assertSame(blank, dialog.getItems().get(1));
        assertEquals(2, dialog.getItems().size());
    }

    @Test
    public void titlesLoseTheSaveTimeAndHostsAreSwapped() {
        // formatTitle drops everything from the _#~ marker onward. A title without the marker
        // comes back unchanged, and null becomes an empty string.
        assertEquals("Morning", PresetDialog.formatTitle("Morning_#~2024-01-02 08:00:00"));
        assertEquals("Jazz", PresetDialog.formatTitle("Jazz"));
        assertEquals("", PresetDialog.formatTitle(null));
        // replaceHost swaps in the given host and keeps the scheme, port and path. A name without
        // a scheme comes back as it is.
        assertEquals("http://10.0.0.5:8080/a/b.mp3", PresetDialog.replaceHost("10.0.0.5", "http://127.0.0.1:8080/a/b.mp3"));
        assertEquals("http://10.0.0.5/x", PresetDialog.replaceHost("10.0.0.5", "http://speaker/x"));
        assertEquals("file.mp3", PresetDialog.replaceHost("10.0.0.5", "file.mp3"));
    }

    @Test
    public void filterKeepsTheFirstSlots() {
        List<b_2> slots = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            slots.add(new b_2());
        }
        // filter keeps the first items up to the limit, as the same objects in their order. With a
        // limit above the list size, all 12 come back.
        assertEquals(10, PresetDialog.filter(slots, 10).size());
        assertSame(slots.get(0), PresetDialog.filter(slots, 10).get(0));
        assertEquals(12, PresetDialog.filter(slots, 20).size());
    }

    @Test
    public void theReplacedSlotIsRemembered() {
        PresetDialog dialog = new PresetDialog(RuntimeEnvironment.getApplication());
        // A name and an image set together are each read back through their own getter.
        dialog.setReplacedItem("Morning", "cover.png");
        assertEquals("Morning", dialog.getReplacedName());
        assertEquals("cover.png", dialog.getReplacedImage());
    }
}
