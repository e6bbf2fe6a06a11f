/*
 * Robolectric tests that pick a discovered speaker on the main activity, open the Deezer row of
 * the browse menu and follow it to an album's tracks or a playing radio. setUp gives the speaker
 * Deezer user info whose list_url points at a local RemoteServer. It waits for discovery, builds
 * the activity, taps the speaker's row and keeps the browse menu fragment. Each test taps rows,
 * then polls with await until the page in R.id.vfrag is replaced and its grid shows the expected
 * titles. tearDown clears the app-wide selection, service and Deezer user, and stops the server
 * and services so the next test starts without them.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.deezer.DeezerManager;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.service.SpeakerDiscoveryTest;
import com.galsaza.service.SpeakerOnNetwork;
import com.galsaza.view.pagesmsccontent.FragMenuContentLT;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.SpeakersPageTest;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.RemoteServer;
import standin.Speaker;

/**
 * The Deezer home page from the browse page's Deezer row, for the speaker found and picked on the
 * speakers page: the speaker (stand-in) names its Deezer user and list_url, whose lists the remote
 * stand-in answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class FragDeezerMainContentTest {
    /**
     * Supplies the speaker that setUp reads through network.speaker; its name "Den" is the row
     * text tapped on the speakers page.
     */
    @Rule
    public final SpeakerOnNetwork network = new SpeakerOnNetwork("Den", "f0e1d2c3-0000-1000-8000-00226c091001", "127.0.91.1");
    private RemoteServer remote;
    private Speaker speaker;
    private MusicContentPagersActivity main;
    private FragMenuContentLT menu;

    /**
     * Polls up to 400 times, each round advancing the main looper by 20 ms of virtual time and
     * sleeping 10 ms of real time so network replies on other threads can arrive. The final
     * assertTrue turns a timeout into a test failure rather than a silent pass.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    @Before
    public void setUp() throws Exception {
        // Its url() builds list_url below, so the app's list requests reach this server.
        remote = new RemoteServer(0);
        speaker = network.speaker;
        // The speaker reports this JSON for its "Deezer" user; the list_url under remote.url() is
        // where the home page's lists come from.
        speaker.users.put("Deezer", "{\"msg\":\"Auto_Define\",\"user_name\":\"ann\",\"list_url\":\"" + remote.url() + "/deezer/list\"}");
        // Discovery must finish before the activity is built, or the speakers page would have no
        // "Den" row to tap.
        SpeakerDiscoveryTest.awaitDevice("uuid:" + speaker.uuid, true);
        main = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        // Runs the posted work that fills the speakers page before the row lookup.
        shadowOf(Looper.getMainLooper()).idle();
        SpeakersPageTest.row((ViewGroup) main.getWindow().getDecorView(), "Den").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // get() throws if no FragMenuContentLT is attached, which fails setUp early.
        menu = (FragMenuContentLT) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragMenuContentLT).findFirst().get();
    }

    @After
    public void tearDown() {
        WAApplication.instance.selectedDevice = null;
        WAApplication.instance.setCurrentService(null);
        DeezerManager.getInstance().setUserInfo(null);
        remote.stop();
        AppLogger.stop(WAApplication.instance);
        WAApplication.instance.stopAllServices();
    }

    private Fragment page() {
        // Read again on every call because each tap replaces the fragment in R.id.vfrag.
        return main.getSupportFragmentManager().findFragmentById(R.id.vfrag);
    }

    private GridView grid() {
        // Returns null while there is no page or its view is not built yet, so await conditions
        // can call it during loading.
        return page() == null || page().getView() == null ? null : (GridView) page().getView().findViewById(R.id.vgrid);
    }

    /** The titles of the shown entries. */
    private String entries() {
        StringBuilder titles = new StringBuilder();
        // Grid and adapter are checked on every pass, so the result is "" when nothing is shown.
        // For three rows it gives "My Albums,My Playlists,Radios".
        for (int i = 0; grid() != null && grid().getAdapter() != null && i < grid().getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row for each position.
            View row = grid().getAdapter().getView(i, null, grid());
            titles.append(titles.length() == 0 ? "" : ",").append(((TextView) row.findViewById(com.fmxos.platform.R.id.title)).getText());
        }
        return titles.toString();
    }

    private void tap(int position) {
        // A null view is passed, and the position doubles as the item id.
        grid().performItemClick(null, position, position);
    }

    /** Taps the Deezer row of the browse page and waits for the user's lists. */
    private void openHome() throws Exception {
        // The first child of the menu view is the source list, which the test later expects to be
        // GONE once a page opens.
        ViewGroup sources = (ViewGroup) ((ViewGroup) menu.getView()).getChildAt(0);
        sources.getChildAt(FragMenuContentLT.PAGE_DEEZER + 1).performClick();
        // Both checks are needed: the page type changes at once, but the entries appear only after
        // the lists come back from the server.
        await(() -> page() instanceof FragDeezerMainContent && entries().length() > 0);
    }

    @Test
    public void theUsersListsShowInPlaceOfTheSourcesAndAnAlbumOpensItsTracks() throws Exception {
        openHome();
        assertEquals("My Albums,My Playlists,Radios", entries());
        // the page shows in place of the source list
        assertEquals(View.GONE, ((ViewGroup) menu.getView()).getChildAt(0).getVisibility());
        // Kept so the waits below can tell when the tapped row has replaced the home page.
        Fragment home = page();
        tap(0);
        // Row 0 is "My Albums"; the new page lists the single album "Discovery".
        await(() -> page() != home && "Discovery".equals(entries()));
        tap(0);
        await(() -> page() instanceof FragDeezerAlbumDetail);
        // The detail page's title is the album that was tapped.
        assertEquals("Discovery", ((TextView) page().getView().findViewById(R.id.vtitle)).getText().toString());
    }

    @Test
    public void aRadioPlaysOnTheSpeaker() throws Exception {
        openHome();
        Fragment home = page();
        // Position 2 is "Radios", the third entry of the home page.
        tap(2);
        await(() -> page() != home && "Hits of the Day,Electro".equals(entries()));
        tap(0);
        // The speaker first records a CreateQueue action; the queue body then names the radio's
        // address under the remote server's URL.
        await(() -> speaker.actions.contains("PlayQueue#CreateQueue"));
        await(() -> String.valueOf(speaker.queues.get("CurrentQueue")).contains(remote.url() + "/deezer/id/deezer/radio/37151"));
        // The speaker read the radio's tracks at that address into its queue.
        assertTrue(speaker.queues.get("CurrentQueue").contains("<URL>deezer://track/4100002</URL>"));
    }
}
