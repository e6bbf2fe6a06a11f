/*
 * Robolectric tests that open the staff-picks page from the main content page and check the albums
 * loaded from a local RemoteServer, and what shows when that server does not answer. setUp points
 * RhapsodyApi.baseUrl at the server, installs a fresh WAApplication as the static instance and
 * shows FragRhapsodyMainContent in vfrag. tearDown restores both statics and stops the server, so
 * each test leaves the globals as it found them. openStaffPicks taps the home page and then polls,
 * because the albums arrive from work that runs off the main thread.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.Album;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.RemoteServer;

/**
 * Napster's staff picks, from the Napster home page: the albums the catalogue (the remote
 * stand-in) lists, and the album a tap opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FragRhapsodyStaffPicksTest {
    private RemoteServer catalogue;
    private String savedUrl;
    private WAApplication savedApp;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        catalogue = new RemoteServer(0);
        savedUrl = RhapsodyApi.baseUrl;
        // The version path is appended here, so every request built on baseUrl goes to the
        // server's /v2.2 routes.
        RhapsodyApi.baseUrl = catalogue.url() + "/v2.2";
        savedApp = WAApplication.instance;
        WAApplication app = new WAApplication();
        // attachBaseContext is protected, so it is called by reflection to give the new
        // WAApplication the Robolectric application as its base context. Without it, the wrapper
        // would have no base to delegate resources and services to.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()));
        // The previous instance was saved above and is put back in tearDown.
        WAApplication.instance = app;
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        frame.setId(R.id.vfrag);
        activity.setContentView(frame);
        FragRhapsodyBase.replaceFragment(activity, R.id.vfrag, new FragRhapsodyMainContent(), false);
        // The result is ignored: the call only runs the transaction and idles the looper, so the
        // home page's view exists before a test taps it.
        shown();
    }

    @After
    public void tearDown() {
        catalogue.stop();
        RhapsodyApi.baseUrl = savedUrl;
        WAApplication.instance = savedApp;
    }

    private Fragment shown() {
        activity.getSupportFragmentManager().executePendingTransactions();
        // Idling after the transactions also runs callbacks posted to the main looper, such as
        // delivered load results.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.vfrag);
    }

    /** Opens the staff picks from the home page and waits for the list or the empty message. */
    private FragRhapsodyStaffPicks openStaffPicks() throws InterruptedException {
        View home = shown().getView();
        ((ViewGroup) home).getChildAt(0).performClick();
        FragRhapsodyStaffPicks picks = (FragRhapsodyStaffPicks) shown();
        // The loop polls up to 400 times, with a 10 ms sleep plus idling each time, until the grid
        // has items or the empty layout is visible. It does not fail on timeout, so the test's own
        // assertions report the outcome.
        for (int i = 0; i < 400 && grid(picks).getAdapter().getCount() == 0
                && picks.getView().findViewById(R.id.emtpy_layout).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return picks;
    }

    private static GridView grid(FragRhapsodyStaffPicks picks) {
        return picks.gridView.getRefreshableView();
    }

    @Test
    public void theStaffPicksListTheCataloguesAlbumsAndATapOpensOne() throws Exception {
        FragRhapsodyStaffPicks picks = openStaffPicks();
        GridView grid = grid(picks);
        // The server answers with three albums; item 1 is the second album and tile 2 is the
        // third.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("A Love Supreme", ((Album) grid.getAdapter().getItem(1)).name);
        View tile = grid.getAdapter().getView(2, null, grid);
        assertEquals("Mingus Ah Um", ((TextView) tile.findViewById(R.id.album_name)).getText().toString());
        // Staff picks show no artist under the name.
        assertEquals(View.GONE, tile.findViewById(R.id.album_artist).getVisibility());

        // Position 1 opens the second album, whose name the detail page's title must show.
        grid.performItemClick(null, 1, 1);
        FragRhapsodyAlbumDetail detail = (FragRhapsodyAlbumDetail) shown();
        assertEquals("A Love Supreme", ((TextView) detail.getView().findViewById(R.id.vtitle)).getText().toString());
        // The album goes on the back stack: back shows the picks again.
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(shown() instanceof FragRhapsodyStaffPicks);
    }

    @Test
    public void aCatalogueThatDoesNotAnswerShowsNoResultAfterThreeTries() throws Exception {
        // With the server stopped before the page opens, the loads fail, and openStaffPicks' loop
        // ends on the visible empty layout instead of on items.
        catalogue.stop();
        FragRhapsodyStaffPicks picks = openStaffPicks();
        View empty = picks.getView().findViewById(R.id.emtpy_layout);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No result", ((TextView) picks.getView().findViewById(R.id.emtpy_textview)).getText().toString());
        // Here the adapter exists but holds no items, unlike the artist album grid, where an empty
        // list leaves no adapter at all.
        assertEquals(0, grid(picks).getAdapter().getCount());
    }
}
