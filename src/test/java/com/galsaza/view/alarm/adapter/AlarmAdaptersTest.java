/*
 * Builds rows from three alarm list adapters on a plain activity and checks their text and marks.
 * ChoiceRateAdapter shows a check for chosen rates. AlbumListAdapter shows a preset album's title,
 * or the empty-slot text. MusicChooseAdapter heads the first row of each group of sources with a
 * subtitle. Rows are built with no convertView, except in one check of row reuse.
 */
package com.galsaza.view.alarm.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.view.alarm.bean.MusicSourceItem;
import com.galsaza.view.alarm.bean.RateItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The alarm pages' lists: repeat choices, preset albums and music sources.
 */
@RunWith(RobolectricTestRunner.class)
// The started application keeps threads and singletons; its own sandbox (the instrumented
// package only names it) keeps them away from the tests of single parts.
@Config(application = WAApplication.class, instrumentedPackages = "com.galsaza.appstart")
public class AlarmAdaptersTest {
    private Activity activity;
    private FrameLayout parent;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        // Rows are inflated against this parent, but the test never adds them to it.
        parent = new FrameLayout(activity);
    }

    /**
     * selected is 1 for a chosen rate and 0 otherwise, per the first test.
     */
    private static RateItem rate(String name, int selected) {
        RateItem item = new RateItem();
        item.name = name;
        item.selected = selected;
        return item;
    }

    @Test
    public void chosenRatesShowTheCheckMark() {
        ChoiceRateAdapter adapter = new ChoiceRateAdapter(activity);
        adapter.setItems(Arrays.asList(rate("Once", 0), rate("Every day", 1)));
        View once = adapter.getView(0, null, parent);
        View daily = adapter.getView(1, null, parent);
        assertEquals("Once", ((TextView) once.findViewById(R.id.item_rate_text)).getText().toString());
        assertEquals(View.GONE, once.findViewById(R.id.item_rate_image).getVisibility());
        assertEquals(View.VISIBLE, daily.findViewById(R.id.item_rate_image).getVisibility());
        // A recycled row takes the state of the item it now shows.
        adapter.getView(0, daily, parent);
        assertEquals(View.GONE, daily.findViewById(R.id.item_rate_image).getVisibility());
    }

    @Test
    public void presetAlbumsShowTheirTitleWithoutTheMarkOrTheEmptySlotText() {
        // An AlbumInfo left at its defaults is an empty preset slot.
        AlbumInfo empty = new AlbumInfo();
        AlbumInfo jazz = new AlbumInfo();
        jazz.title = "Jazz_#~12";
        // iMoreStatus 1 shows the item_rate_image mark for this album, while the empty slot left
        // at its default hides it.
        jazz.iMoreStatus = 1;
        AlbumListAdapter adapter = new AlbumListAdapter(activity);
        adapter.setAlbums(Arrays.asList(empty, jazz));
        View first = adapter.getView(0, null, parent);
        View second = adapter.getView(1, null, parent);
        assertEquals("Content is empty", ((TextView) first.findViewById(R.id.item_rate_text)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.item_rate_image).getVisibility());
        // The "_#~" mark and everything after it are cut from the title, so Jazz_#~12 shows as
        // Jazz.
        assertEquals("Jazz", ((TextView) second.findViewById(R.id.item_rate_text)).getText().toString());
        assertEquals(View.VISIBLE, second.findViewById(R.id.item_rate_image).getVisibility());
    }

    @Test
    public void eachSourceGroupIsHeadedOnceByItsKind() {
        // The two preset entries are adjacent and differ only in their name.
        ArrayList<MusicSourceItem> items = new ArrayList<>(Arrays.asList(
                new MusicSourceItem(3, "Preset 1", "PresetSongs"),
                new MusicSourceItem(3, "Preset 2", "PresetSongs"),
                new MusicSourceItem(5, "NAS", "upnpserver"),
                new MusicSourceItem(7, "TuneIn", "TuneIn")));
        MusicChooseAdapter adapter = new MusicChooseAdapter(activity, items);
        String[] headers = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            View row = adapter.getView(i, null, parent);
            TextView subtitle = row.findViewById(R.id.subtitle);
            // A hidden subtitle is recorded as "-", so the array shows which rows start a group.
            headers[i] = subtitle.getVisibility() == View.VISIBLE ? subtitle.getText().toString() : "-";
            assertEquals(items.get(i).getName(), ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        }
        // Only the first preset carries the Preset Content heading; the NAS row and the TuneIn row
        // each start a group of their own.
        assertEquals("[Preset Content, -, Home Music Share, Music]", Arrays.toString(headers));
    }
}
