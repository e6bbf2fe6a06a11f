/*
 * Tests TidalCommonAdapter with a stub HolderFactory that records each layout type it is asked
 * about and draws every row as "list size@position" in the search history layout. The boolean
 * given to the constructor picks the mode: true makes rows from the tracks of the first list,
 * false makes one row per list. Lists get a header parsed from JSON, so layoutType is the only
 * header field set.
 */
package com.i.m.tidal;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.sdk.base.util.JsonParser2;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.factory.HolderFactory;
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder;
import com.zentalia.lpmstidal.bean.TidalHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TidalCommonAdapterTest {
    private final List<String> asked = new ArrayList<>();

    /** Rows of the search history layout that show "list size@position". */
    private final HolderFactory factory = new HolderFactory() {
        // Every type maps to the same layout, so the assertions read the layout type through asked
        // rather than through the returned type.
        @Override
        public int getViewType(String layoutType) {
            // asked is an instance field and JUnit makes a new instance per test, so asked.get(0)
            // is the first type asked in that test.
            asked.add(layoutType);
            return R.layout.item_new_tidal_serarch_history;
        }

        @Override
        public BaseViewHolder createViewHolder(View view, int viewType) {
            return new BaseViewHolder(view) {
                @Override
                public void bind(LPPlayMusicList list, int position) {
                    ((TextView) itemView.findViewById(R.id.tidal_search_history)).setText(list.getList().size() + "@" + position);
                }
            };
        }
    };

    private static LPPlayItem track(String id) {
        LPPlayItem item = new LPPlayItem();
        item.setTrackId(id);
        return item;
    }

    private static LPPlayMusicList list(String layoutType, LPPlayItem... items) {
        LPPlayMusicList list = new LPPlayMusicList();
        // The JSON is built by string concatenation, so layoutType must not contain quotes.
        list.setHeader(JsonParser2.fromJson("{\"layoutType\":\"" + layoutType + "\"}", TidalHeader.class));
        // Copied into an ArrayList, because Arrays.asList alone would give a fixed-size list.
        list.setList(new ArrayList<>(Arrays.asList(items)));
        return list;
    }

    /**
     * Creates and binds a holder as a RecyclerView would, then reads back the text the stub wrote.
     */
    private String boundText(TidalCommonAdapter adapter, int position) {
        BaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tidal_search_history)).getText().toString();
    }

    @Test
    public void musicListModeShowsTheTracksOfTheFirstList() {
        TidalCommonAdapter adapter = new TidalCommonAdapter(factory, true);
        adapter.setData(new ArrayList<>(Arrays.asList(list("intact", track("t1"), track("t2")), list("Gallery", track("x")))));
        assertEquals(2, adapter.getItemCount());
        // Trace: the first list holds t1 and t2, so there are 2 rows; row 1 is bound with that
        // first list, giving "2@1", and the factory was asked for its type "intact".
        assertEquals("2@1", boundText(adapter, 1));
        assertEquals("intact", asked.get(0));
        assertEquals("t1", adapter.getFirstTrackId());

        // In this mode, appending a list adds its tracks as rows: 2 + 1 = 3.
        adapter.appendList(list("intact", track("t3")));
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void listModeShowsOneRowPerListWithTheDefaultType() {
        TidalCommonAdapter adapter = new TidalCommonAdapter(factory, false);
        adapter.setData(new ArrayList<>(Arrays.asList(list("intact", track("t1"), track("t2")), list("Gallery", track("x")))));
        assertEquals(2, adapter.getItemCount());
        // Row 1 is the second list, which holds one track, hence "1@1"; the factory is asked with
        // an empty type instead of the list's own.
        assertEquals("1@1", boundText(adapter, 1));
        assertEquals("", asked.get(0));
    }

    @Test
    public void missingDataGivesNoRowsAndNoFirstTrack() {
        TidalCommonAdapter adapter = new TidalCommonAdapter(factory, true);
        assertEquals(0, adapter.getItemCount());
        assertEquals("", adapter.getFirstTrackId());
        // Appending before any setData leaves the adapter empty, and a first list with no tracks
        // still gives 0 rows and an empty first track id.
        adapter.appendList(list("intact", track("t3")));
        adapter.setData(new ArrayList<>(Arrays.asList(list("intact"))));
        assertEquals(0, adapter.getItemCount());
        assertEquals("", adapter.getFirstTrackId());
    }
}
