/*
 * Covers two adapters over the same list of b_2 preset keys: the list-style PresetAdapter and
 * PresetRecyclerAdapter. PresetRecyclerAdapter builds card holders, or Muzo holders when the
 * static FeatureFlags.useMuzoStyle is on. Each test fills the adapter from keys() and sets the
 * playing title and source name. It then builds rows and reads their number, title, colors,
 * visibilities and click callbacks. The title of the row whose e_3 equals the source name, with a
 * case-blind title match, is highlighted. setItems empties the list it held before unless it is
 * handed the same list again. The flag and PresetRecyclerAdapter.highlightedPosition are static
 * and outlive a test, so tearDown switches the flag off.
 */
package com.galsaza.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.scan.ScanManager;

import config.FeatureFlags;
import config.ThemeColors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.c.a.a.x.b_2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The device's preset keys as rows: number, title or "empty", the playing one highlighted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class PresetAdapterTest {

    /**
     * useMuzoStyle is static and decides which holder the recycler adapter creates, so it is
     * switched off again before the next test.
     */
    @After
    public void tearDown() {
        FeatureFlags.useMuzoStyle = false;
        AppLogger.stop(WAApplication.instance);
        ScanManager.getInstance().stop();
        WAApplication.instance.stopAllServices();
    }

    /**
     * Three slots: the first has nothing set. The second has an a value with a "_#~" suffix and
     * e_3 "TuneIn". The third has "Daily Mix" with e_3 "SPOTIFY". Each call builds new objects, so
     * lists from two calls never share items.
     */
    private static List<b_2> keys() {
        List<b_2> keys = new ArrayList<>();
        b_2 empty = new b_2();
        keys.add(empty);
        b_2 jazz = new b_2();
        jazz.a = "Jazz FM_#~2024-01-02 08:00:00";
        jazz.e_3 = "TuneIn";
        keys.add(jazz);
        b_2 mix = new b_2();
        mix.a = "Daily Mix";
        mix.e_3 = "SPOTIFY";
        keys.add(mix);
        return keys;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void keysShowTheirNumberAndTitleAndAClickNamesTheKey() {
        PresetAdapter adapter = new PresetAdapter(WAApplication.instance);
        adapter.setItems(keys());
        // The lowercase title still highlights the "Jazz FM" row below, so the title comparison
        // ignores case. The source name equals slot 1's e_3.
        adapter.setPresetTitle("jazz fm");
        adapter.setSourceName("TuneIn");
        final List<String> clicked = new ArrayList<>();
        // The listener receives the position and the b_2, recorded here as the position and the
        // item's a value.
        adapter.setOnItemClickListener((position, item) -> clicked.add(position + ":" + item.a));
        FrameLayout parent = new FrameLayout(WAApplication.instance);
        View empty = adapter.getView(0, null, parent);
        // Rows are numbered from 1, so slot 0 shows "1". An empty slot shows the skin's
        // "preset_Content_is_empty" string as its title.
        assertEquals("1", text(empty, R.id.tv_num));
        assertEquals(SkinStrings.getString("preset_Content_is_empty"), text(empty, R.id.vpreset_title));
        View jazz = adapter.getView(1, null, parent);
        // Everything from "_#~" onward is cut from the shown title.
        assertEquals("Jazz FM", text(jazz, R.id.vpreset_title));
        assertEquals(ThemeColors.switchOnColor, ((TextView) jazz.findViewById(R.id.vpreset_title)).getCurrentTextColor());
        // The source line is hidden on the highlighted row and shown on slot 2, whose e_3 differs
        // from the source name.
        assertEquals(View.GONE, jazz.findViewById(R.id.vsource_name).getVisibility());
        View mix = adapter.getView(2, null, parent);
        assertEquals(View.VISIBLE, mix.findViewById(R.id.vsource_name).getVisibility());
        // A click on the row root reports position 2 and its item.
        mix.performClick();
        assertEquals("[2:Daily Mix]", clicked.toString());
        // a new list empties the one held before
        List<b_2> old = keys();
        adapter.setItems(old);
        adapter.setItems(keys());
        // setItems cleared the earlier list in place, so a list handed to the adapter must not be
        // relied on once another list replaces it.
        assertEquals(0, old.size());
    }

    @Test
    public void titleIsHighlightedOnlyForTheSameSource() {
        PresetAdapter adapter = new PresetAdapter(WAApplication.instance);
        adapter.setItems(keys());
        // The title matches exactly, but the source name differs from slot 1's e_3, so the title
        // keeps its plain color.
        adapter.setPresetTitle("Jazz FM");
        adapter.setSourceName("vTuner");
        View jazz = adapter.getView(1, null, new FrameLayout(WAApplication.instance));
        assertNotEquals(ThemeColors.switchOnColor, ((TextView) jazz.findViewById(R.id.vpreset_title)).getCurrentTextColor());
    }

    /**
     * No layout manager is set. The holder is created for whatever getItemViewType returns at the
     * time of the call, so flipping the flag changes the holder class of later binds.
     */
    private static RecyclerView.ViewHolder bind(PresetRecyclerAdapter adapter, int position) {
        RecyclerView parent = new RecyclerView(WAApplication.instance);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void recyclerRowsAreCardsOrMuzoRowsWithTheSourceIcon() {
        PresetRecyclerAdapter adapter = new PresetRecyclerAdapter(WAApplication.instance);
        adapter.setItems(keys());
        adapter.setPresetTitle("Jazz FM");
        adapter.setSourceName("TuneIn");
        // The empty slot is counted, so three keys give three rows.
        assertEquals(3, adapter.getItemCount());
        PresetRecyclerAdapter.PresetCardViewHolder card = (PresetRecyclerAdapter.PresetCardViewHolder) bind(adapter, 0);
        assertEquals("1", card.numberText.getText().toString());
        // The recycler adapter labels an empty slot with "NewPreset_Empty", not the list adapter's
        // "preset_Content_is_empty".
        assertEquals(SkinStrings.getString("NewPreset_Empty"), card.title.getText().toString());
        final List<Integer> clicked = new ArrayList<>();
        // The listener is set after slot 0 was bound. bind then makes and binds a new holder for
        // slot 2, whose click reaches it.
        adapter.setOnItemClickListener((position, item) -> clicked.add(position));
        bind(adapter, 2).itemView.performClick();
        assertEquals("[2]", clicked.toString());

        // From here new holders are MuzoViewHolder, and the casts below would fail with the flag
        // off.
        FeatureFlags.useMuzoStyle = true;
        PresetRecyclerAdapter.MuzoViewHolder muzo = (PresetRecyclerAdapter.MuzoViewHolder) bind(adapter, 1);
        assertEquals("Jazz FM", muzo.title.getText().toString());
        assertEquals(View.VISIBLE, muzo.sourceIcon.getVisibility());
        // Binding the playing row stores its position in the static highlightedPosition, which
        // belongs to the class rather than to this adapter.
        assertEquals(1, PresetRecyclerAdapter.highlightedPosition);
        PresetRecyclerAdapter.MuzoViewHolder empty = (PresetRecyclerAdapter.MuzoViewHolder) bind(adapter, 0);
        assertEquals(SkinStrings.getString("NewPreset_Empty"), empty.title.getText().toString());
        // An empty Muzo slot shows the empty label and hides floatCover.
        assertEquals(View.GONE, empty.floatCover.getVisibility());
    }

    @Test
    public void refreshingWithTheSameListKeepsItsKeys() {
        PresetAdapter adapter = new PresetAdapter(WAApplication.instance);
        List<b_2> list = keys();
        adapter.setItems(list);
        // The same list handed twice must not be emptied, which is the exception to clearing the
        // previous list.
        adapter.setItems(list);
        assertEquals(3, adapter.getCount());
    }

    @Test
    public void aMuzoRowReboundToAnEmptySlotHidesTheSourceIcon() {
        // Set before any holder is created so bind returns a MuzoViewHolder.
        FeatureFlags.useMuzoStyle = true;
        PresetRecyclerAdapter adapter = new PresetRecyclerAdapter(WAApplication.instance);
        adapter.setItems(keys());
        PresetRecyclerAdapter.MuzoViewHolder row = (PresetRecyclerAdapter.MuzoViewHolder) bind(adapter, 1);
        // The holder that showed slot 1 is bound again to the empty slot 0. The source icon must
        // be turned off there rather than kept from the earlier bind.
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.GONE, row.sourceIcon.getVisibility());
    }
}
