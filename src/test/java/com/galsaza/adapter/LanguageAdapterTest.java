/*
 * Drives LanguageAdapter on a real Activity to check how the chosen language is drawn. setItems
 * supplies the names and setSelected picks one by exact string comparison. Each getView call then
 * writes three things into the row: the name text, the visibility of the vimg check image, and the
 * text color. The first test shows that a row passed back as convertView gets all three reset for
 * an unselected entry. The second shows that matching is case-sensitive and that a null selection
 * marks no row.
 */
package com.galsaza.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LanguageAdapterTest {

    @Test
    public void selectedLanguageIsCheckedAndWhite() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LanguageAdapter adapter = new LanguageAdapter(activity);
        // A fresh adapter holds no names until setItems is called.
        assertEquals(0, adapter.getCount());
        adapter.setItems(new ArrayList<>(Arrays.asList("English", "Deutsch")));
        adapter.setSelected("Deutsch");
        FrameLayout parent = new FrameLayout(activity);

        // Position 1 is "Deutsch", the selected name, so its row gets a visible check and white
        // text.
        View selected = adapter.getView(1, null, parent);
        TextView name = selected.findViewById(R.id.name);
        ImageView check = selected.findViewById(R.id.vimg);
        assertEquals("Deutsch", name.getText().toString());
        assertEquals(View.VISIBLE, check.getVisibility());
        assertEquals(activity.getResources().getColor(R.color.white), name.getCurrentTextColor());

        // The recycled row is reset for an unselected entry.
        View other = adapter.getView(0, selected, parent);
        // name and check were looked up in the first row, so these assertions hold only if getView
        // writes into the convertView it was given instead of inflating a new row.
        assertEquals("English", name.getText().toString());
        assertEquals(View.GONE, check.getVisibility());
        assertEquals(activity.getResources().getColor(R.color.gray), name.getCurrentTextColor());
        // getItem returns null even at a filled position, so callers must read names from their
        // own list.
        assertNull(adapter.getItem(0));
    }

    @Test
    public void matchIsCaseSensitiveAndNullSelectsNothing() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LanguageAdapter adapter = new LanguageAdapter(activity);
        adapter.setItems(new ArrayList<>(Arrays.asList("English")));
        // "english" differs in case from "English", so the only row stays unmarked.
        adapter.setSelected("english");
        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals(View.GONE, row.findViewById(R.id.vimg).getVisibility());
        // A null selection is accepted, and rebinding the same row keeps its check hidden.
        adapter.setSelected(null);
        adapter.getView(0, row, new FrameLayout(activity));
        assertEquals(View.GONE, row.findViewById(R.id.vimg).getVisibility());
    }
}
