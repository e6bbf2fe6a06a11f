/*
 * Checks that SelectionPopup's ListView puts a header row ahead of the names, so list positions
 * run one more than name indices for the count, the checked row, item lookup and clicks.
 */
package com.galsaza.view.pagesmsccontent.rhapsody.popup;

import static org.junit.Assert.assertEquals;

import android.widget.AdapterView;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectionPopupTest {

    @Test
    public void rowsRunOneAheadOfTheNamesBehindTheHeader() {
        SelectionPopup popup = new SelectionPopup(RuntimeEnvironment.getApplication(), 300, 400);
        popup.setItems(Arrays.asList("Rock", "Jazz", "News"));
        popup.setSelectedIndex(1);

        ListView list = (ListView) popup.getContentView();
        assertEquals(4, list.getCount());
        // setSelectedIndex(1) picks the second name by its index, and the list checks position 2,
        // which is that index plus one for the header.
        assertEquals(2, list.getCheckedItemPosition());
        assertEquals("Jazz", list.getItemAtPosition(2));

        final List<Integer> clicked = new ArrayList<Integer>();
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                clicked.add(position);
            }
        });
        // The listener receives the raw list position 3, header included, rather than name index
        // 2, so a listener that wants the name must subtract one.
        list.performItemClick(null, 3, 3);
        assertEquals("[3]", clicked.toString());

        // New names replace the old ones.
        popup.setItems(Arrays.asList("Talk"));
        // One name plus the header gives a count of 2.
        assertEquals(2, list.getCount());
    }
}
