/*
 * Drives a minimal BaseFragment subclass inside a Robolectric FragmentActivity and checks how the
 * base class reacts to text events posted on the shared TuneInNotifier. setUp removes observers
 * left on the notifier, resets the static TuneInState and TuneInConfig fields, installs an account
 * listener that records into account, and gives the activity a container with id vfrag that open
 * adds the page into. Play-status events take effect only after the main looper is idled, while
 * account and background events are checked straight after posting. tearDown destroys the activity
 * and clears the static config so it does not reach the next test.
 */
package com.zentalia.tuneIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.AudioCastPro.R;
import com.tunein.res.ViewIds;
import com.zentalia.tuneIn.util.TuneInConfig;
import com.zentalia.tuneIn.util.TuneInNotifier;
import com.zentalia.tuneIn.util.TuneInState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /** A TuneIn page as the pages of the module are made. */
    public static class Page extends BaseFragment {
        /**
         * Records each song id the base class hands to onSongIdChanged.
         */
        final List<String> songs = new ArrayList<String>();
        /**
         * Records the order in which the base class calls the three init hooks.
         */
        final List<String> steps = new ArrayList<String>();

        @Override
        protected int getLayoutId() {
            return R.layout.frag_rhapsody_detail;
        }

        @Override
        protected void initView() {
            steps.add("view");
            // Gives the layout's vtitle view the header id, so the dark-mode test can find it
            // under that id.
            rootView.findViewById(R.id.vtitle).setId(ViewIds.tunein_header_container);
        }

        @Override
        protected void initListener() {
            steps.add("listener");
        }

        @Override
        protected void initData() {
            steps.add("data");
        }

        @Override
        protected void onSongIdChanged(String id) {
            songs.add(id);
        }

        void load(String msg) {
            // Exposes the protected loading call so the test can start a dialog with its timeout.
            showLoadingWithTimeout(msg);
        }
    }

    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    private Page page;
    private final List<String> account = new ArrayList<String>();

    @Before
    public void setUp() {
        // TuneIn pages that other tests left open listen too.
        TuneInNotifier.getInstance().deleteObservers();
        // Song and status are static and shared, so they are emptied before each test; the account
        // flag is switched on so account events pass.
        TuneInState.lastSongId = "";
        TuneInState.playStatus = "";
        TuneInState.accountCallbackEnabled = true;
        TuneInConfig.darkMode = false;
        TuneInConfig.accountListener = new TuneInConfig.AccountListener() {
            @Override
            public void onAccountChanged(Activity a) {
                account.add("changed");
            }

            @Override
            public void onAccountLogout(Activity a) {
                account.add("logout");
            }
        };
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        FrameLayout container = new FrameLayout(activity);
        // open adds the page into this id, so it must be in the content view first.
        container.setId(R.id.vfrag);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        controller.destroy();
        TuneInConfig.accountListener = null;
        TuneInConfig.darkMode = false;
    }

    private void open() {
        page = new Page();
        // commitNow runs the fragment lifecycle at once, so the init hooks have run when open
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.vfrag, page).commitNow();
    }

    @Test
    public void aPlayStatusEventTellsThePageTheNewSong() {
        open();
        // The base class calls initData before initView and initListener.
        assertEquals("[data, view, listener]", page.steps.toString());
        TuneInNotifier.getInstance().post("TUNEIN_PLAY_STATUS:{\"songID\":\"42\",\"playstatus\":\"PLAY\"}");
        // The play-status effect only shows after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[42]", page.songs.toString());
        assertEquals("42", TuneInState.lastSongId);
        assertEquals("PLAY", TuneInState.playStatus);

        // An empty song id changes nothing but the status; a text without JSON changes nothing.
        TuneInNotifier.getInstance().post("TUNEIN_PLAY_STATUS:{\"songID\":\"\",\"playstatus\":\"PAUSE\"}");
        TuneInNotifier.getInstance().post("TUNEIN_PLAY_STATUS");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[42]", page.songs.toString());
        assertEquals("42", TuneInState.lastSongId);
        assertEquals("PAUSE", TuneInState.playStatus);
    }

    @Test
    public void accountEventsReachTheListenerWhileEnabled() {
        open();
        TuneInNotifier.getInstance().post("TuneIn_Account_Changed");
        TuneInNotifier.getInstance().post("TuneIn_Account_Logout");
        // Account events reach the listener without idling the looper.
        assertEquals("[changed, logout]", account.toString());
        // With the flag off the next account event is dropped, so the count stays at two.
        TuneInState.accountCallbackEnabled = false;
        TuneInNotifier.getInstance().post("TuneIn_Account_Changed");
        assertEquals(2, account.size());
    }

    @Test
    public void aDestroyedPageNoLongerListens() {
        open();
        // commitNow tears the page down before the event is posted.
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        TuneInNotifier.getInstance().post("TUNEIN_PLAY_STATUS:{\"songID\":\"7\",\"playstatus\":\"PLAY\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.songs.isEmpty());
    }

    @Test
    public void darkModeColoursThePageAndItsHeader() {
        TuneInConfig.darkMode = true;
        open();
        // Dark mode gives the root view one plain colour background and the header a different
        // one.
        assertEquals(Color.parseColor("#333333"), ((ColorDrawable) page.getView().getBackground()).getColor());
        assertEquals(Color.parseColor("#1C1B20"),
                ((ColorDrawable) page.getView().findViewById(ViewIds.tunein_header_container).getBackground()).getColor());
    }

    @Test
    public void loadingEndsAfterItsTimeoutOrWhenTheAppGoesToTheBackground() {
        open();
        page.load("Loading");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Still showing at 14 seconds and gone one second later, so the timeout is above 14 and at
        // most 15 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(14000));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(dialog.isShowing());

        page.load("Loading");
        Dialog second = ShadowDialog.getLatestDialog();
        // This exact text, spelling included, closes the dialog without idling the looper.
        TuneInNotifier.getInstance().post("app in backgournd");
        assertFalse(second.isShowing());
    }
}
