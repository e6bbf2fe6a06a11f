/*
 * Drives MorePopupWindow.show from a fragment in a Robolectric activity and checks its entries
 * against a PlaybackLauncher placed in AppContext, which records each action in calls and answers
 * isMuzoEnabled and isLiked from the muzo and liked fields. The track list is one track parsed
 * from JSON, and open shows the popup, idles the main looper and wraps the latest popup in a
 * PlayMore so views and texts can be read by id. Some entries act only after a delay, so those
 * tests advance the looper clock by 200 milliseconds before checking. tearDown clears the launcher
 * and presetAvailable from AppContext.
 */
package com.zentalia.view;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.AudioCastPro.R;
import com.google.gson.Gson;
import com.lpms.core.AppContext;
import com.lpms.core.PlaybackLauncher;
import com.lpms.model.MoreItemVisibility;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MorePopupWindowTest {
    private final List<String> calls = new ArrayList<>();
    /**
     * Answer to isLiked; set before open, since the favourite entry's text follows it.
     */
    private boolean liked;
    /**
     * Answer to isMuzoEnabled; when false the muzo container is hidden.
     */
    private boolean muzo = true;
    private Fragment fragment;
    /**
     * A single track t7 whose name and artist fill the title and subtitle; one test empties this
     * list.
     */
    private final LPPlayMusicList list = new Gson().fromJson(
            "{\"list\":[{\"trackId\":\"t7\",\"trackName\":\"Blue\",\"trackArtist\":\"Ann\",\"trackImage\":\"\"}]}",
            LPPlayMusicList.class);

    private final PlaybackLauncher launcher = new PlaybackLauncher() {
        @Override
        public boolean isMuzoEnabled() {
            return muzo;
        }

        @Override
        public boolean isLiked(LPPlayMusicList l) {
            return liked;
        }

        @Override
        public void addToMuzoFavorite(LPPlayMusicList l) {
            calls.add("like");
        }

        @Override
        public void removeFromMuzoFavorite(LPPlayMusicList l) {
            calls.add("unlike");
        }

        @Override
        public void play(Activity activity, LPPlayMusicList l, String trackId) {
            calls.add("play " + trackId);
        }

        @Override
        public void playOnAnotherDevice(Fragment f, LPPlayMusicList l) {
            calls.add("another");
        }

        @Override
        public void addToPreset(Fragment f, LPPlayMusicList l) {
            calls.add("preset");
        }
    };

    /**
     * A fragment with an empty FrameLayout view, enough to host the popup.
     */
    public static class ListPage extends Fragment {
        @Override
        public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle state) {
            return new FrameLayout(inflater.getContext());
        }
    }

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        fragment = new ListPage();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The popup reaches the launcher and resources through these static fields.
        AppContext.launcher = launcher;
        AppContext.appResources = activity.getResources();
    }

    @After
    public void tearDown() {
        AppContext.launcher = null;
        AppContext.presetAvailable = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PlayMore open(MoreItemVisibility visibility) {
        MorePopupWindow.show(fragment, list, visibility);
        idle();
        // getLatestPopupWindow returns the most recently shown popup, so idling first makes sure
        // this one is up.
        return new PlayMore((PopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    static class PlayMore {
        final PopupWindow popup;

        PlayMore(PopupWindow popup) {
            this.popup = popup;
        }

        View view(int id) {
            return popup.getContentView().findViewById(id);
        }

        String text(int id) {
            return ((TextView) view(id)).getText().toString();
        }
    }

    @Test
    public void showsTheFirstTrackAndPlaysIt() {
        PlayMore more = open(new MoreItemVisibility());
        assertTrue(more.popup.isShowing());
        assertEquals("Blue", more.text(R.id.more_title));
        assertEquals("Ann", more.text(R.id.more_subtitle));
        assertEquals("Add to muzo favorites", more.text(R.id.lpms_more_add_to_muzo_favorite));

        more.view(R.id.lpms_more_play).performClick();
        idle();
        // Play sends the first track's id and then closes the popup.
        assertEquals("[play t7]", calls.toString());
        assertFalse(more.popup.isShowing());
    }

    @Test
    public void favoriteEntryTogglesOnTheLikedState() {
        liked = true;
        MoreItemVisibility visibility = new MoreItemVisibility();
        visibility.muzoFavoriteVisibility = View.GONE;
        visibility.presetVisibility = View.GONE;
        PlayMore more = open(visibility);
        // The liked check shows the entry again, as a remove.
        assertEquals(View.VISIBLE, more.view(R.id.lpms_more_add_to_muzo_favorite).getVisibility());
        assertEquals(View.GONE, more.view(R.id.lpms_more_preset).getVisibility());
        // With liked true the entry reads as a delete, and clicking it records unlike.
        assertEquals("Delete from muzo favorites", more.text(R.id.lpms_more_add_to_muzo_favorite));
        more.view(R.id.lpms_more_add_to_muzo_favorite).performClick();

        liked = false;
        // A fresh popup with liked false offers add, so the second click records like.
        more = open(new MoreItemVisibility());
        more.view(R.id.lpms_more_add_to_muzo_favorite).performClick();
        idle();
        assertEquals("[unlike, like]", calls.toString());
    }

    @Test
    public void presetGoesStraightToLauncherOnlyWhenAvailable() {
        AppContext.presetAvailable = true;
        // With preset available the click reaches the launcher at once, without idling.
        open(new MoreItemVisibility()).view(R.id.lpms_more_preset).performClick();
        assertEquals("[preset]", calls.toString());

        AppContext.presetAvailable = false;
        PlayMore more = open(new MoreItemVisibility());
        more.view(R.id.lpms_more_preset).performClick();
        idle();
        // When unavailable, nothing happens right after the click; the launcher is called within
        // the next 200 ms of looper time.
        assertEquals(1, calls.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("[preset, preset]", calls.toString());
    }

    @Test
    public void muzoContainerFollowsLauncherAndEmptyListShowsNothing() {
        muzo = false;
        PlayMore more = open(new MoreItemVisibility());
        // muzo false hides the whole muzo container.
        assertEquals(View.GONE, more.view(R.id.lpms_more_muzo_container).getVisibility());
        more.view(R.id.lpms_more_next_to_play).performClick();
        idle();
        assertFalse(more.popup.isShowing());
        // The next-to-play entry closes the popup but makes no launcher call.
        assertTrue(calls.isEmpty());

        // Emptying the list leaves the title blank, and play then sends an empty track id.
        list.getList().clear();
        more = open(new MoreItemVisibility());
        assertEquals("", more.text(R.id.more_title));
        more.view(R.id.lpms_more_play).performClick();
        assertEquals("[play ]", calls.toString());
    }

    @Test
    public void playlistEntryOpensThePlaylistPopupAfterClosing() {
        PlayMore more = open(new MoreItemVisibility());
        more.view(R.id.lpms_more_add_to_muzo_playlist).performClick();
        idle();
        assertFalse(more.popup.isShowing());
        // Advancing 200 ms lets the delayed playlist popup appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PopupWindow playlist = (PopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(playlist instanceof PlaylistPopupWindow);
        assertTrue(playlist.isShowing());
    }
}
