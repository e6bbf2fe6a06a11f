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
        dialog.resetItem(blank, 1);
        dialog.replaceSlot(new b_2(), 5);
        assertSame(blank, dialog.getItems().get(1));
        assertEquals(2, dialog.getItems().size());
    }

    @Test
    public void theReplacedSlotIsRemembered() {
        PresetDialog dialog = new PresetDialog(RuntimeEnvironment.getApplication());
        dialog.setReplacedItem("Morning", "cover.png");
        assertEquals("Morning", dialog.getReplacedName());
        assertEquals("cover.png", dialog.getReplacedImage());
    }
}
