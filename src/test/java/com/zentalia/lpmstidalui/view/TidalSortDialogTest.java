/*
 * Drives TidalSortDialog under Robolectric. Each test builds the dialog on a window-attached
 * anchor, reads which rows carry a check mark, clicks rows, and then checks three things: what
 * SortPrefs holds under the order key passed to the dialog, what it holds under the shared filter
 * key "tidal_my_music_playlist_filter", and how often the callback heard of a change. setUp has to
 * run before any dialog is built, because it gives AppContext the Robolectric application.
 */
package com.zentalia.lpmstidalui.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.app.colors.R;
import com.app.colors.listener.ActionCallback;
import com.app.colors.sort.SortPrefs;
import com.app.colors.sort.SortVisibility;
import com.app.core.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TidalSortDialogTest {
    private View anchor;
    /**
     * Counts onChanged calls. JUnit makes a fresh test instance for each test method, so the count
     * starts at zero in every test.
     */
    private int changes;

    private final ActionCallback callback = new ActionCallback() {
        @Override
        public void onChanged() {
            changes++;
        }

        @Override
        public String getPlaylistId() {
            return "";
        }
    };

    @Before
    public void setUp() {
        // Set before each test, so any code that reads AppContext.context sees the Robolectric
        // application.
        AppContext.context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The decor view of a fully set-up activity belongs to a live window, so it can serve as
        // the dialog's anchor; the first test sees the dialog showing as soon as it is
        // constructed.
        anchor = activity.getWindow().getDecorView();
    }

    /**
     * Returns a default SortVisibility with only filterVisibility set to VISIBLE, so the filter
     * rows are shown and can be marked. Every other field keeps its default.
     */
    private static SortVisibility allRows() {
        SortVisibility visibility = new SortVisibility();
        visibility.filterVisibility = View.VISIBLE;
        return visibility;
    }

    /**
     * getCompoundDrawables returns the left, top, right and bottom drawables, so index 2 is the
     * right-hand one. A row counts as marked when it has that right-hand drawable.
     */
    private static boolean checked(TidalSortDialog dialog, int id) {
        return ((TextView) dialog.getContentView().findViewById(id)).getCompoundDrawables()[2] != null;
    }

    @Test
    public void choosingASortSavesItUnderTheKeyAndTellsThePage() {
        // These values are stored before construction. The asserts below show that filter 1 marks
        // "created by me" and order 3 marks "album", so the dialog reads both keys when it is
        // built.
        SortPrefs.putInt("tidal_my_music_playlist_filter", 1);
        SortPrefs.putInt("tidal_playlists_order", 3);
        TidalSortDialog dialog = new TidalSortDialog(anchor, "tidal_playlists_order", allRows(), callback);
        assertTrue(dialog.isShowing());
        assertTrue(checked(dialog, R.id.new_tidal_filter_created_by_me));
        assertTrue(checked(dialog, R.id.new_tidal_sort_album));
        assertFalse(checked(dialog, R.id.new_tidal_sort_date_added));

        dialog.getContentView().findViewById(R.id.new_tidal_sort_release_date).performClick();
        // Runs the work that the click posted to the main looper, so the stored order, the
        // callback and the dismissal are all in place before the asserts.
        ShadowLooper.idleMainLooper();
        // A click on "release date" stores 5, and getOrder turns that stored number into the API
        // name "RELEASE_DATE".
        assertEquals(5, SortPrefs.getInt("tidal_playlists_order"));
        // The page asks the API for the chosen order.
        assertEquals("RELEASE_DATE", SortPrefs.getOrder("tidal_playlists_order"));
        assertEquals(1, changes);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void filterRowsSaveUnderTheSharedFilterKey() {
        TidalSortDialog dialog = new TidalSortDialog(anchor, "tidal_playlists_order", allRows(), callback);
        dialog.getContentView().findViewById(R.id.new_tidal_filter_created_by_others).performClick();
        // A filter row writes only the shared filter key; "created by others" is stored as 2. The
        // order key still reads -1, the value returned here for an order never stored.
        assertEquals(2, SortPrefs.getInt("tidal_my_music_playlist_filter"));
        assertEquals(-1, SortPrefs.getInt("tidal_playlists_order"));
    }

    @Test
    public void unsetChoicesMarkOthersAndDateAdded() {
        // Neither key has been stored in this test. The dialog therefore marks "created by others"
        // and "date added", and getOrder already reports "DATE" for the unset order.
        TidalSortDialog dialog = new TidalSortDialog(anchor, "tidal_tracks_order", allRows(), callback);
        assertTrue(checked(dialog, R.id.new_tidal_filter_created_by_others));
        assertTrue(checked(dialog, R.id.new_tidal_sort_date_added));
        assertEquals("DATE", SortPrefs.getOrder("tidal_tracks_order"));

        // With the filter rows hidden none of them is marked.
        SortVisibility visibility = allRows();
        // With the filter rows GONE, the same unset state marks no filter row.
        visibility.filterVisibility = View.GONE;
        dialog = new TidalSortDialog(anchor, "tidal_tracks_order", visibility, callback);
        assertFalse(checked(dialog, R.id.new_tidal_filter_created_by_others));
    }

    @Test
    public void cancelOrNoListenerSavesNothing() {
        TidalSortDialog dialog = new TidalSortDialog(anchor, "tidal_tracks_order", allRows(), callback);
        // Cancel only closes the dialog; the later assert that changes is 0 shows it never called
        // onChanged.
        dialog.getContentView().findViewById(R.id.new_tidal_sort_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        // Without a callback, a sort click stores nothing: the order key still reads -1 and no
        // change is counted.
        dialog = new TidalSortDialog(anchor, "tidal_tracks_order", allRows(), null);
        dialog.getContentView().findViewById(R.id.new_tidal_sort_artist).performClick();
        assertEquals(-1, SortPrefs.getInt("tidal_tracks_order"));
        assertEquals(0, changes);
    }
}
