/*
 * Builds views from DoubanGroupAdapter and DoubanTrackAdapter under Robolectric and inspects them.
 * Each group row has a title over a nested GridView of station cells, and the track adapter's
 * preset button changes visibility with detail mode and a feature flag. Listeners record taps as
 * strings, so the order and the positions of all reports are compared in one assertion. Because
 * FeatureFlags.hidePresetButton is static, tearDown resets it, and it also stops the application's
 * services.
 */
package com.galsaza.action.douban;

import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.b_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import config.FeatureFlags;

import static org.junit.Assert.assertEquals;

/** Douban FM station groups: each group's name over a grid of its stations, taps and preset adds reported by position. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class DoubanStationsAdapterTest {

    @After
    public void tearDown() {
        // The flag is static and shared across the test run; left on, it would hide the preset
        // button in later tests.
        FeatureFlags.hidePresetButton = false;
        WAApplication.instance.stopAllServices();
    }

    /**
     * The station id is the lowercased name, and MaxTrackNumber is what the cell shows as its
     * count.
     */
    private static SourceItemDouban station(String group, String name, int tracks) {
        SourceItemDouban station = new SourceItemDouban();
        station.Group_name = group;
        station.Name = name;
        station.StationID = name.toLowerCase();
        station.MaxTrackNumber = tracks;
        return station;
    }

    private static b_2 group(SourceItemDouban... stations) {
        b_2 group = new b_2();
        group.a.addAll(Arrays.asList(stations));
        return group;
    }

    @Test
    public void groupsShowTheirStationsAndReportTapsAndPresetAdds() {
        DoubanGroupAdapter adapter = new DoubanGroupAdapter(WAApplication.instance);
        List<b_2> groups = Arrays.asList(group(station("Mood", "Calm", 20), station("Mood", "Happy", 30)),
                group(station("Era", "Eighties", 40)));
        adapter.setGroups(groups);
        final List<String> taps = new ArrayList<>();
        // The select listener gets the group position and the station's position within that
        // group, recorded as group/track.
        adapter.setSelectListener((group, track, all) -> taps.add(group + "/" + track));
        // The item listener gets the station itself; the preset button's click is expected to
        // arrive here.
        adapter.setItemListener(station -> taps.add(station.Name));
        assertEquals(2, adapter.getCount());

        // The FrameLayout only serves as the parent for inflation; a null convertView forces a new
        // row.
        View row = adapter.getView(0, null, new FrameLayout(WAApplication.instance));
        assertEquals("Mood", ((TextView) row.findViewById(R.id.vtitle)).getText().toString());
        GridView grid = row.findViewById(R.id.vgrid);
        // The nested grid has its own adapter over this group's two stations.
        assertEquals(2, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("Happy", ((TextView) cell.findViewById(R.id.vtitle)).getText().toString());
        // The count shown is MaxTrackNumber turned into text.
        assertEquals("30", ((TextView) cell.findViewById(R.id.vnum)).getText().toString());
        // No station plays on a selected speaker: no beat; no cover address: the default cover.
        assertEquals(View.GONE, cell.findViewById(R.id.vbeat).getVisibility());
        // Robolectric's shadow records which resource the drawable was created from.
        assertEquals(R.drawable.msc_bg_douban, Shadows.shadowOf(((ImageView) cell.findViewById(R.id.vcover)).getDrawable()).getCreatedFromResId());
        // Tapping the cover of the second cell reports group 0, station 1.
        cell.findViewById(R.id.vcover).performClick();
        // The preset button reports the station, which the item listener records by name.
        cell.findViewById(R.id.vpreset).performClick();

        // The recycled row takes the second group; its grid keeps its adapter and reports the new position.
        View second = adapter.getView(1, row, new FrameLayout(WAApplication.instance));
        assertEquals("Era", ((TextView) second.findViewById(R.id.vtitle)).getText().toString());
        // The grid held from the first row is the same view inside the recycled row, so tapping
        // its first cell now reports group 1.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.vcover).performClick();
        // Three reports in order: the cover tap, the preset add and the cover tap after recycling.
        assertEquals(Arrays.asList("0/1", "Happy", "1/0"), taps);
    }

    @Test
    public void thePresetButtonIsHiddenInDetailModeOrWhenPresetsAreOff() {
        DoubanTrackAdapter adapter = new DoubanTrackAdapter(WAApplication.instance);
        adapter.setTracks(new ArrayList<>(Arrays.asList(station("Mood", "Calm", 20))));
        FrameLayout parent = new FrameLayout(WAApplication.instance);
        // By default the preset button is shown.
        assertEquals(View.VISIBLE, adapter.getView(0, null, parent).findViewById(R.id.vpreset).getVisibility());
        adapter.setDetailMode(true);
        // INVISIBLE rather than GONE, so the cell keeps the button's space in its layout.
        assertEquals(View.INVISIBLE, adapter.getView(0, null, parent).findViewById(R.id.vpreset).getVisibility());
        adapter.setDetailMode(false);
        // With detail mode off again, the flag alone is enough to hide the button.
        FeatureFlags.hidePresetButton = true;
        assertEquals(View.INVISIBLE, adapter.getView(0, null, parent).findViewById(R.id.vpreset).getVisibility());
        // getItem returns the station object itself, which is cast back to SourceItemDouban.
        assertEquals("Calm", ((SourceItemDouban) adapter.getItem(0)).Name);
    }
}
