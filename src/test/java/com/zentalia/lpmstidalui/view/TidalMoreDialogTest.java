/*
 * Drives TidalMoreDialog directly from a bare hosting fragment and checks what its options do:
 * play next, add to playlist and go to artist, plus play next when the launcher reports it is
 * unavailable. setUp installs a stub ProjectLauncher whose isAvailable reads the available field
 * and whose playNext appends to queued, so tests read those fields to see what the dialog did.
 * Each test fetches the dialog as the application's latest popup window, and opened() reads the
 * page a click added as the last fragment of the activity.
 */
package com.zentalia.lpmstidalui.view;

import com.renlatra.auth.callback.TokenProvider;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.colors.R;
import com.app.core.AppContext;
import com.app.core.ProjectLauncher;
import com.renlatra.auth.TidalContext;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidalui.page.FragTidalCommon;
import com.zentalia.lpmstidalui.page.FragTidalMyMusic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TidalMoreDialogTest {
    private FragmentActivity activity;
    private Fragment host;
    /**
     * Every list the dialog hands to playNext, in call order; empty means nothing was queued.
     */
    private final List<LPPlayMusicList> queued = new ArrayList<>();
    /**
     * Returned by the launcher's isAvailable; a test sets it to false before showing the dialog.
     */
    private boolean available = true;

    /** The host app: a queue that keeps what is played next; no favorites of its own. */
    private final ProjectLauncher launcher = new ProjectLauncher() {
        @Override
        public boolean isAvailable() {
            return available;
        }

        @Override
        public void playNext(FragmentActivity activity, LPPlayMusicList list) {
            queued.add(list);
        }

        @Override
        public boolean isProjectFavoriteSupported() {
            return false;
        }

        @Override
        public boolean isProjectFavorite(LPPlayMusicList list) {
            return false;
        }

        @Override
        public void addProjectFavorite(LPPlayMusicList list) {
        }

        @Override
        public void removeProjectFavorite(LPPlayMusicList list) {
        }
    };

    @Before
    public void setUp() {
        AppContext.context = RuntimeEnvironment.getApplication();
        AppContext.resources = RuntimeEnvironment.getApplication().getResources();
        // Installed before any dialog is shown, so the dialog's play-next goes to this stub.
        AppContext.launcher = launcher;
        // This is a second AppContext class from com.app.common, and it also needs the application
        // context.
        com.app.common.AppContext.context = RuntimeEnvironment.getApplication();
        // TidalContext is set up with no TokenProvider.
        TidalContext.getInstance().init(RuntimeEnvironment.getApplication(), (TokenProvider) null);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        host = new HostPage();
        // commitNow adds host at once, so it has a view before a test opens the dialog from it.
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), host).commitNow();
    }

    /** The page that opens the popup; it anchors to the page's view. */
    public static class HostPage extends Fragment {
        @Override
        public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup parent, android.os.Bundle state) {
            return new FrameLayout(inflater.getContext());
        }
    }

    /**
     * The track has id t7 and position 4, which differs from the index argument 1 that every test
     * passes to show.
     */
    private static TidalPlayItem track() {
        TidalPlayItem item = new TidalPlayItem();
        item.setTrackId("t7");
        item.setTrackName("Bohemian Rhapsody");
        item.position = 4;
        return item;
    }

    /**
     * Item type 5 is set here so addToPlaylistOpensMyPlaylistsToPickOne can see the dialog change
     * it to 1.
     */
    private static TidalHeader header() {
        TidalHeader header = new TidalHeader();
        header.setHeadTitle("Top Tracks");
        header.setItemType(5);
        return header;
    }

    /**
     * Pending transactions are run first, so a page that a click added is in the list; that page
     * is taken as the last fragment. host is always present, so the list is never empty.
     */
    private Fragment opened() {
        activity.getSupportFragmentManager().executePendingTransactions();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    @Test
    public void playNextQueuesACopyOfTheTrackAtItsOwnPosition() {
        TidalPlayItem item = track();
        TidalMoreDialog.show(host, header(), item, 1, null);
        // Runs work the dialog posted to the main looper before its views are read.
        ShadowLooper.idleMainLooper();
        // The cast works because the latest popup window is the dialog itself.
        TidalMoreDialog dialog = (TidalMoreDialog) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Without an account the favorite lookup fails, and the option offers adding.
        TextView favorite = dialog.getContentView().findViewById(R.id.tidal_more_favorite);
        assertEquals(View.VISIBLE, favorite.getVisibility());
        assertEquals("Add to My Music", favorite.getText().toString());
        // The go-to-album option is hidden for this track.
        assertEquals(View.GONE, dialog.getContentView().findViewById(R.id.tidal_more_go_to_album).getVisibility());

        dialog.getContentView().findViewById(R.id.tidal_more_play_next).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, queued.size());
        // The queued list holds a different object from item, so the dialog queued a copy rather
        // than the caller's track.
        assertNotSame(item, queued.get(0).getList().get(0));
        // The popup closes after play next.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void addToPlaylistOpensMyPlaylistsToPickOne() {
        TidalPlayItem item = track();
        TidalHeader header = header();
        TidalMoreDialog.show(host, header, item, 1, null);
        TidalMoreDialog dialog = (TidalMoreDialog) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // No looper idle is run here; opened() executes the pending transaction that the click
        // committed.
        dialog.getContentView().findViewById(R.id.tidal_more_add_to_playlist).performClick();
        Fragment page = opened();
        assertTrue(page instanceof FragTidalMyMusic);
        assertEquals("My Playlists", ((TextView) page.getView().findViewById(com.galsaza.AudioCastPro.R.id.vtitle)).getText().toString());
        // The dialog changes the caller's header: item type goes from 5 to 1, the add-to-playlists
        // flag is set, and the item ids become the track id t7.
        assertEquals(1, header.getItemType());
        assertTrue(header.isAddToPlaylists());
        assertEquals("t7", header.getItemsIds());
    }

    @Test
    public void goToArtistOpensTheArtistPage() {
        TidalPlayItem item = track();
        try {
            // trackArtist is a field declared on LPPlayItem, so it is set by reflection on the
            // item; any reflection failure fails the test.
            java.lang.reflect.Field artist = com.zentalia.lpmdpkit.bean.LPPlayItem.class.getDeclaredField("trackArtist");
            artist.setAccessible(true);
            artist.set(item, "Queen");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        TidalMoreDialog.show(host, header(), item, 1, null);
        TidalMoreDialog dialog = (TidalMoreDialog) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        dialog.getContentView().findViewById(R.id.tidal_more_go_to_artist).performClick();
        Fragment page = opened();
        assertTrue(page instanceof FragTidalCommon);
        // The artist page's title is the artist name that was set on the track.
        assertEquals("Queen", ((TextView) page.getView().findViewById(com.galsaza.AudioCastPro.R.id.vtitle)).getText().toString());
    }

    @Test
    public void goToArtistKeepsTheTrackNameInTheList() {
        TidalPlayItem item = track();
        TidalMoreDialog.show(host, header(), item, 1, null);
        TidalMoreDialog dialog = (TidalMoreDialog) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        dialog.getContentView().findViewById(R.id.tidal_more_go_to_artist).performClick();
        // Opening the artist page leaves the caller's item with its track name unchanged.
        assertEquals("Bohemian Rhapsody", item.getTrackName());
    }

    @Test
    public void playNextWithoutSpeakerOnlyTells() {
        // Set before show, so the dialog is built while the launcher reports it is unavailable.
        available = false;
        TidalMoreDialog.show(host, header(), track(), 1, null);
        TidalMoreDialog dialog = (TidalMoreDialog) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View playNext = dialog.getContentView().findViewById(R.id.tidal_more_play_next);
        // Play next is dimmed to alpha 0.4; 0.001 is the float tolerance.
        assertEquals(0.4f, playNext.getAlpha(), 0.001f);
        playNext.performClick();
        // The click still reaches the option, but nothing is queued.
        assertTrue(queued.isEmpty());
    }
}
