/*
 * Drives AliasRadioAdapter through a checked map it shares with the test, which reads the map
 * after each step. Row 0 holds the custom name and shows no radio button. Aliases passed to
 * setCheckedAliases are taken: their radio is disabled, and selecting one reports onAliasUnchecked
 * and changes nothing. A click on a free row marks it in the map and reports onAliasChecked.
 * selectAlias clears the other choice and marks the new one without telling the listener. The
 * second test checks that a recycled row from a taken alias is enabled again.
 */
package com.galsaza.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The alias picker keeps one alias chosen; aliases other speakers use can't be picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class AliasRadioAdapterTest {

    @After
    public void tearDown() {
        // The configured WAApplication starts services, which are stopped after each test.
        WAApplication.instance.stopAllServices();
    }

    @Test
    public void oneAliasIsChosenAndTakenOnesAreRefused() {
        AliasRadioAdapter adapter = new AliasRadioAdapter(RuntimeEnvironment.getApplication());
        Vector<String> aliases = new Vector<>(Arrays.asList("Custom", "Kitchen", "Bedroom", "Office"));
        // Every alias starts unchecked; the adapter writes into this same map, so the test can
        // read the choice straight from it.
        Map<String, Boolean> checked = new HashMap<>();
        for (String alias : aliases) {
            checked.put(alias, false);
        }
        adapter.setAliases(aliases);
        adapter.setCheckedMap(checked);
        adapter.setCheckedAliases(Arrays.asList("Bedroom"));
        final List<String> heard = new ArrayList<>();
        adapter.setOnAliasSelectListener(new AliasRadioAdapter.OnAliasSelectListener() {
            @Override
            public void onAliasChecked(int index, String name) {
                heard.add("checked " + index + " " + name);
            }

            @Override
            public void onAliasUnchecked(int index, String name) {
                heard.add("taken " + index + " " + name);
            }
        });
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // The first row (the custom name) has no radio button.
        View first = adapter.getView(0, null, parent);
        assertEquals("Custom", ((TextView) first.findViewById(R.id.vdevalias)).getText().toString());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.vdevalias_select).getVisibility());

        // Clicking row 1's radio marks Kitchen and reports "checked 1 Kitchen".
        adapter.getView(1, null, parent).findViewById(R.id.vdevalias_select).performClick();
        assertTrue(checked.get("Kitchen"));
        // A freshly built row reads its checked state back from the map.
        assertTrue(((RadioButton) adapter.getView(1, null, parent).findViewById(R.id.vdevalias_select)).isChecked());

        RadioButton taken = adapter.getView(2, null, parent).findViewById(R.id.vdevalias_select);
        assertFalse(taken.isEnabled());
        // Selecting the taken Bedroom reports it as taken and leaves Kitchen as the choice.
        adapter.selectItem(2);
        assertFalse(checked.get("Bedroom"));
        assertTrue(checked.get("Kitchen"));

        // Chosen by the page itself: the other is cleared, no one is told.
        adapter.selectAlias("Office");
        assertFalse(checked.get("Kitchen"));
        assertTrue(checked.get("Office"));
        // Only two events: the silent selectAlias added none.
        assertEquals(Arrays.asList("checked 1 Kitchen", "taken 2 Bedroom"), heard);
    }

    @Test
    public void aRowRecycledFromATakenAliasCanBeChosen() {
        AliasRadioAdapter adapter = new AliasRadioAdapter(RuntimeEnvironment.getApplication());
        Vector<String> aliases = new Vector<>(Arrays.asList("Custom", "Kitchen", "Bedroom"));
        Map<String, Boolean> checked = new HashMap<>();
        for (String alias : aliases) {
            checked.put(alias, false);
        }
        adapter.setAliases(aliases);
        adapter.setCheckedMap(checked);
        adapter.setCheckedAliases(Arrays.asList("Bedroom"));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The row built for the taken Bedroom is passed back as convertView for Kitchen, so
        // getView must re-enable the radio on reuse.
        View row = adapter.getView(1, adapter.getView(2, null, parent), parent);
        assertTrue(row.findViewById(R.id.vdevalias_select).isEnabled());
    }
}
