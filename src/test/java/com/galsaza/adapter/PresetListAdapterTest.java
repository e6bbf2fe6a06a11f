/*
 * Checks PresetListAdapter's plain text rows. Each getView returns a TextView showing the slot
 * number from 1. A slot with a stored a value adds ". " and that value. A click on the row calls
 * onSlotSelected of the OnSlotClickListener with the row's position and the list.
 */
package com.galsaza.adapter;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.c.a.a.x.b_2;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PresetListAdapterTest {

    @Test
    public void aClickedSlotReachesListenersOfEitherName() {
        PresetListAdapter adapter = new PresetListAdapter(RuntimeEnvironment.getApplication());
        List<b_2> slots = new ArrayList<>();
        slots.add(new b_2());
        b_2 saved = new b_2();
        saved.a = "Jazz";
        slots.add(saved);
        // Slot 0 is an empty b_2 and slot 1 has "Jazz" set in its a field.
        adapter.setItems(slots);
        final List<Integer> clicked = new ArrayList<>();
        adapter.setOnSlotClickListener(new PresetListAdapter.OnSlotClickListener() {
            @Override
            public void onSlotSelected(int position, List<b_2> items) {
                clicked.add(position);
            }
        });
        // Both convertView and parent are null, and the adapter still builds a TextView row.
        TextView row = (TextView) adapter.getView(1, null, null);
        row.performClick();
        assertEquals("[1]", clicked.toString());
        assertEquals("2. Jazz", row.getText().toString());
        // An empty slot shows its number alone, with no ". " separator.
        assertEquals("1", ((TextView) adapter.getView(0, null, null)).getText().toString());
    }
}
