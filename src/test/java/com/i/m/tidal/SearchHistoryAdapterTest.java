/*
 * Drives SearchHistoryAdapter by hand the way a RecyclerView would: create a holder for a
 * position's view type, then bind it. The listener turns each callback into a string in events, so
 * one ordered list checks search clicks, deletes and clear-all together. A history of n keywords
 * gives n + 1 rows, the extra last row being the "Remove all history" action, while no history
 * gives no rows at all.
 */
package com.i.m.tidal;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.app.core.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryAdapterTest {
    private final List<String> events = new ArrayList<>();
    private SearchHistoryAdapter adapter;

    @Before
    public void setUp() {
        // The test sets the static AppContext.context before it builds the adapter.
        AppContext.context = RuntimeEnvironment.getApplication();
        adapter = new SearchHistoryAdapter(null);
        adapter.setListener(new SearchHistoryAdapter.OnHistoryActionListener() {
            @Override
            public void onClearAll() {
                events.add("clear");
            }

            @Override
            public void onDeleteClick(int i) {
                events.add("delete " + i);
            }

            @Override
            public void onItemClick(String str) {
                events.add("search " + str);
            }
        });
    }

    /**
     * Each call uses a fresh parent, so every holder is inflated on its own; the view type comes
     * from the position, so keyword and clear rows get their matching layout.
     */
    private SearchHistoryAdapter.SearchHistoryViewHolder bound(int position) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        SearchHistoryAdapter.SearchHistoryViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void keywordRowsSearchOrDeleteAndTheLastRowClearsAll() {
        adapter.setHistory(new ArrayList<>(Arrays.asList("queen", "abba")));
        assertEquals(3, adapter.getItemCount());

        SearchHistoryAdapter.SearchHistoryViewHolder row = bound(1);
        assertEquals("abba", row.keywordView.getText().toString());
        assertEquals(View.VISIBLE, row.deleteButton.getVisibility());
        // Tapping row 1 reports its keyword and its delete button reports position 1, giving
        // "search abba" and then "delete 1".
        row.itemContainer.performClick();
        row.deleteButton.performClick();

        SearchHistoryAdapter.SearchHistoryViewHolder clear = bound(2);
        assertEquals("Remove all history", clear.keywordView.getText().toString());
        assertEquals(View.GONE, clear.deleteButton.getVisibility());
        // The clear row centres its text and hides the delete button.
        assertEquals(Gravity.CENTER, clear.keywordView.getGravity());
        clear.itemContainer.performClick();

        assertEquals(Arrays.asList("search abba", "delete 1", "clear"), events);
    }

    @Test
    public void noHistoryShowsNoRowsAndRecycledRowsTakeTheKeywordLook() {
        assertEquals(0, adapter.getItemCount());
        adapter.setHistory(new ArrayList<String>());
        assertEquals(0, adapter.getItemCount());

        adapter.setHistory(new ArrayList<>(Arrays.asList("queen")));
        // With one keyword, position 1 is the clear row; rebinding the same holder to position 0
        // must restore the keyword look: delete visible, start gravity and the keyword text.
        SearchHistoryAdapter.SearchHistoryViewHolder row = bound(1);
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.deleteButton.getVisibility());
        // Masking with START checks only the horizontal part, since the gravity can also carry
        // vertical bits.
        assertEquals(Gravity.START, row.keywordView.getGravity() & Gravity.START);
        assertEquals("queen", row.keywordView.getText().toString());
    }
}
