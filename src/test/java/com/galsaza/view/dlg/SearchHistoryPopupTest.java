/*
 * Exercises SearchHistoryPopup for the "my_music_search" page. open() shows it over a plain
 * activity and records each picked text in picked; search() types into the popup's field and fires
 * the keyboard's search action; history() returns the list of past searches. A fresh
 * SearchHistoryStore, read directly, shows what was saved for each search type. The tests cover
 * trimming, blank input, picking from the history, deleting one entry, and clearing one page's
 * history while another page's history stays.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.SearchHistoryStore;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.MenuSelection;
import com.galsaza.utils.scan.ScanManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The search popup of the search pages: a search is kept in the history of its page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class SearchHistoryPopupTest {
    private Activity activity;
    /**
     * Shared by every open() in a test, so it collects picks across reopened popups.
     */
    private final List<String> picked = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AppLogger.stop(WAApplication.instance);
        ScanManager.getInstance().stop();
        WAApplication.instance.stopAllServices();
    }

    private SearchHistoryPopup open() {
        SearchHistoryPopup popup = new SearchHistoryPopup(activity, "my_music_search");
        popup.setItemSelectedListener(item -> picked.add(item.text));
        popup.showAt(activity.getWindow().getDecorView());
        // Runs what the popup posted while showing, before the test reads its views.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return popup;
    }

    private static void search(SearchHistoryPopup popup, String words) {
        ViewGroup searchView = popup.getContentView().findViewById(R.id.vsearch_view);
        // The text field is the search view's first child.
        EditText field = (EditText) searchView.getChildAt(0);
        field.setText(words);
        // The search is submitted through the IME search action, the same way as the keyboard's
        // search key.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static ListView history(SearchHistoryPopup popup) {
        return popup.getContentView().findViewById(R.id.listhistory);
    }

    @Test
    public void aSearchIsKeptAndPickedAgainFromTheHistory() {
        SearchHistoryPopup popup = open();
        search(popup, "  miles davis ");
        // The words reach the listener trimmed of their leading and trailing spaces.
        assertEquals("[miles davis]", picked.toString());
        // A search closes the popup.
        assertFalse(popup.isShowing());

        popup = open();
        ListView list = history(popup);
        // one search and the "remove all" footer
        assertEquals(2, list.getCount());
        // Picking the saved entry searches again, yet the store still holds one entry, so a
        // repeated search is not stored twice.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("[miles davis, miles davis]", picked.toString());
        assertEquals(1, new SearchHistoryStore().loadHistory("my_music_search").size());
    }

    @Test
    public void blankWordsAreNotSearchedAndTheHistoryCanBeEmptied() {
        SearchHistoryPopup popup = open();
        search(popup, "   ");
        assertTrue(picked.isEmpty());
        // Blank words send nothing and keep the popup open.
        assertTrue(popup.isShowing());
        search(popup, "jazz");
        search(open(), "blues");
        popup = open();
        ListView list = history(popup);
        // The two searches plus the footer.
        assertEquals(3, list.getCount());
        // newest first; its delete button takes it away
        View row = list.getAdapter().getView(0, null, list);
        // The delete button is the row's second child.
        ImageView delete = (ImageView) ((ViewGroup) row).getChildAt(1);
        delete.performClick();
        List<MenuSelection> kept = new SearchHistoryStore().loadHistory("my_music_search");
        // Row 0 was "blues", the newest search, so only "jazz" is left.
        assertEquals(1, kept.size());
        assertEquals("jazz", kept.get(0).text);
        // the footer removes all; other pages keep theirs
        MenuSelection other = new MenuSelection();
        other.text = "bach";
        other.searchType = "qobuz_search";
        // An entry of another search type is saved first, to show that the footer clears only this
        // page's type.
        new SearchHistoryStore().saveEntry(other);
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        list.performItemClick(footer, list.getCount() - 1, 0);
        assertEquals(0, new SearchHistoryStore().loadHistory("my_music_search").size());
        assertEquals(1, new SearchHistoryStore().loadHistory("qobuz_search").size());
    }
}
