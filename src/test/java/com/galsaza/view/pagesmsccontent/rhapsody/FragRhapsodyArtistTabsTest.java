/*
 * Robolectric tests of two artist sub-pages: an album grid and a similar-artist list. Each page
 * gets its data through a setter and is then shown in the activity's vfrag container. The show
 * helper places the page, runs pending fragment transactions and idles the main looper, so views
 * and adapters exist before any assertion. After a tap on a tile or row, the test runs pending
 * transactions again so that shown() finds the detail page the tap put in vfrag. The empty cases
 * check that the grid gets no adapter and the list gets no wrapped rows.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.AudioCastPro.R;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.SimilarArtistInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragRhapsodyArtistTabsTest {
    private FragmentActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so fragment transactions
        // committed later can attach at once.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The vfrag id is the one that replaceFragment and findFragmentById both use; without it
        // the page would have no host view.
        container.setId(R.id.vfrag);
        activity.setContentView(container);
    }

    private void show(Fragment fragment) {
        // The album test later expects exactly one back-stack entry after opening a detail page,
        // and popping it returns to the grid, so this placement adds no entry of its own.
        FragRhapsodyBase.replaceFragment(activity, R.id.vfrag, fragment, false);
        // The commit runs now, and the looper is then drained so that work the page posted has run
        // before the caller inspects views.
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.vfrag);
    }

    private static Album album(String id, String name) {
        Album a = new Album();
        a.id = id;
        a.name = name;
        return a;
    }

    /** The list's own rows, without the pull header. */
    private static ListAdapter rows(ListView list) {
        // The ListView wraps its adapter in a HeaderViewListAdapter because of the pull header.
        // Unwrapping gives counts and positions of data rows only, so row 1 is the second artist.
        // This returns null when no adapter was set, which the empty-list test relies on.
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void aTappedAlbumOpensItsDetailPage() {
        List<Album> albums = new ArrayList<Album>();
        albums.add(album("1", "Blue Train"));
        albums.add(album("2", "Giant Steps"));
        albums.add(album("3", "A Love Supreme"));
        FragRhapsodyArtist_Albums page = new FragRhapsodyArtist_Albums();
        page.setAlbumList(albums);
        show(page);

        GridView grid = page.gridView.getRefreshableView();
        assertEquals(2, grid.getNumColumns());
        assertEquals(3, grid.getAdapter().getCount());
        // Rendering position 2 into a fresh view checks that the adapter binds the third album's
        // name, so names follow list order.
        TextView label = (TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.album_name);
        assertEquals("A Love Supreme", label.getText().toString());

        // Position 1 selects the second album, and the detail title check below confirms that grid
        // positions map straight to list indices with no header offset.
        grid.performItemClick(null, 1, 1);
        activity.getSupportFragmentManager().executePendingTransactions();
        FragRhapsodyAlbumDetail detail = (FragRhapsodyAlbumDetail) shown();
        assertEquals("Giant Steps", ((TextView) detail.getView().findViewById(R.id.vtitle)).getText().toString());
        // The detail page goes on the back stack, so back shows the grid again.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(shown() instanceof FragRhapsodyArtist_Albums);
    }

    @Test
    public void withoutAlbumsTheGridStaysEmpty() {
        FragRhapsodyArtist_Albums page = new FragRhapsodyArtist_Albums();
        page.setAlbumList(new ArrayList<Album>());
        show(page);
        // An empty album list leaves the grid with no adapter at all, not an adapter with zero
        // items, so the check is for null.
        assertNull(page.gridView.getRefreshableView().getAdapter());
    }

    @Test
    public void aTappedSimilarArtistOpensThatArtist() {
        SimilarArtistInfo info = new SimilarArtistInfo();
        Artist a = new Artist();
        a.name = "Sonny Rollins";
        Artist b = new Artist();
        b.name = "Wayne Shorter";
        info.artists.add(a);
        info.artists.add(b);
        FragRhapsodyArtist_SimilarArtist page = new FragRhapsodyArtist_SimilarArtist();
        page.setSimilarArtistInfo(info);
        show(page);

        ListView list = page.listView.getRefreshableView();
        assertEquals(0, list.getDividerHeight());
        // Two artists give two data rows; the header is not counted because rows() unwraps it.
        assertEquals(2, rows(list).getCount());
        // The click goes to the row view returned by getView, not through performItemClick, so the
        // row's own click listener must open the artist.
        rows(list).getView(1, null, list).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        FragRhapsodyArtistDetail detail = (FragRhapsodyArtistDetail) shown();
        assertEquals("Wayne Shorter", ((TextView) detail.getView().findViewById(R.id.vtitle)).getText().toString());
    }

    @Test
    public void withoutSimilarArtistsTheListStaysEmpty() {
        FragRhapsodyArtist_SimilarArtist page = new FragRhapsodyArtist_SimilarArtist();
        // No setSimilarArtistInfo call is made here, so the page is shown with no info at all.
        show(page);
        assertNull(rows(page.listView.getRefreshableView()));
    }
}
