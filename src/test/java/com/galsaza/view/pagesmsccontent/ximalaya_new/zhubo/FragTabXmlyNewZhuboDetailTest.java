/*
 * Opens FragTabXmlyNewZhuboDetail for category "6", named Storytelling, in the vfrag container of
 * an AlarmMusicSelectActivity built in setUp, with ResponseCallback.baseUrl set to the
 * RemoteServer. open waits for the page's view and for the loading dialog to close. The tests read
 * rows as "name: line under it", switch the three order tabs, and pull the list. They also follow
 * taps into the announcer info page and the search page. tearDown stops the server and resets
 * FragmentNavigator.
 */
package com.galsaza.view.pagesmsccontent.ximalaya_new.zhubo;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.xmly.ResponseCallback;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ximalaya_new.XmlyNewZhuboItemInfo;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.ximalaya_new.search.FragTabXmlyNewSearchMain;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.RemoteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The announcers of a category in three orders (hot, latest, most fans), paged from the Ximalaya
 * lists of the remote stand-in (standin.RemoteServer); a tapped announcer opens their page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class FragTabXmlyNewZhuboDetailTest {
    private RemoteServer remote;
    private FragmentActivity host;
    private FragTabXmlyNewZhuboDetail page;

    @Before
    public void setUp() throws Exception {
        remote = new RemoteServer(0);
        ResponseCallback.baseUrl = remote.url();
        // The Ximalaya pages open in the music picker's content (R.id.vfrag).
        Intent intent = new Intent(WAApplication.instance, AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "none");
        // setup() creates, starts and resumes the picker so it can host pages right away.
        host = Robolectric.buildActivity(AlarmMusicSelectActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        remote.stop();
        FragmentNavigator.reset();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void open(String categoryId) throws InterruptedException {
        XmlyNewZhuboItemInfo category = new XmlyNewZhuboItemInfo();
        category.id = categoryId;
        category.vcategory_name = "Storytelling";
        page = new FragTabXmlyNewZhuboDetail();
        page.setZhuboInfo(category);
        FragmentNavigator.showFragment(host, R.id.vfrag, page, true);
        // The loading dialog closing is taken as the first list request having finished, whether
        // answered or failed.
        waitFor(() -> page.getView() != null && !loadingShown());
    }

    private ListView list() {
        return page.getView().findViewById(R.id.vlist);
    }

    /** Each row on screen as its name and the line under it. */
    private List<String> shownRows() {
        List<String> rows = new ArrayList<>();
        if (page.getView() == null || list().getVisibility() != View.VISIBLE) {
            return rows;
        }
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            // Joins each row's vtitle and vdesc with ": ". The hot and latest tabs show a
            // description there, and the fans tab shows a fan count.
            rows.add(((TextView) row.findViewById(R.id.vtitle)).getText() + ": " + ((TextView) row.findViewById(R.id.vdesc)).getText());
        }
        return rows;
    }

    private static boolean loadingShown() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    private PullToRefreshLayout pull() {
        return page.getView().findViewById(R.id.vpull);
    }

    private void tab(int id) {
        ((RadioButton) page.getView().findViewById(id)).performClick();
    }

    @Test
    public void aTappedAnnouncerOpensTheirPage() throws Exception {
        open("6");
        waitFor(() -> !shownRows().isEmpty());
        assertEquals("Storytelling", ((TextView) page.getView().findViewById(R.id.vtitle)).getText().toString());
        assertEquals(Arrays.asList("Ann: Stories by Ann", "Bo: Stories by Bo"), shownRows().subList(0, 2));
        // Child 1 is Bo's row, and the info page must show Bo's name, description and fan count;
        // containsAll ignores order and other texts.
        list().getChildAt(1).performClick();
        waitFor(() -> shown(FragTabXmlyNewZhuboDetailInfo.class) != null && shown(FragTabXmlyNewZhuboDetailInfo.class).getView() != null);
        View info = shown(FragTabXmlyNewZhuboDetailInfo.class).getView();
        assertTrue(texts(info).containsAll(Arrays.asList("Bo", "Stories by Bo", "371 fans")));
    }

    @Test
    public void eachTabOrdersTheAnnouncersAndKeepsItsPages() throws Exception {
        open("6");
        waitFor(() -> !shownRows().isEmpty());
        tab(R.id.radio_three);
        // The fans tab orders by fan count, highest first: 968, 855, 742.
        waitFor(() -> !shownRows().isEmpty() && shownRows().get(0).startsWith("Ivy"));
        assertEquals(Arrays.asList("Ivy: 968 fans", "Fei: 855 fans", "Cai: 742 fans"), shownRows().subList(0, 3));
        tab(R.id.radio_two);
        waitFor(() -> !shownRows().isEmpty() && shownRows().get(0).startsWith("Bo"));
        assertEquals("Cai: Stories by Cai", shownRows().get(1));

        // A pull down reloads nothing; a pull up brings the last two; the empty page after ends paging.
        pull().pullDown();
        // Asserted at once without polling: a pull down must not bring up the loading dialog.
        assertFalse(loadingShown());
        pull().pullUp();
        // The latest tab's first page holds 10 and the pull up adds 2, making 12. Ann is found
        // only after scrolling to row 11.
        waitFor(() -> list().getCount() == 12 && !loadingShown());
        list().setSelection(11);
        waitFor(() -> shownRows().contains("Ann: Stories by Ann"));
        pull().pullUp();
        waitFor(() -> !loadingShown());
        // The previous pull got the empty page, so this pull must start no load, and the count
        // stays 12.
        pull().pullUp();
        assertFalse(loadingShown());
        assertEquals(12, list().getCount());

        // Back to the hot tab: its first page as it was, without asking again.
        remote.stop();
        tab(R.id.radio_one);
        waitFor(() -> list().getCount() == 10);
        list().setSelection(0);
        waitFor(() -> !shownRows().isEmpty() && shownRows().get(0).equals("Ann: Stories by Ann"));
    }

    @Test
    public void aTabChosenWhileAnotherLoadsShowsItsOwnAnnouncers() throws Exception {
        open("6");
        waitFor(() -> !shownRows().isEmpty());
        // The latest tab is chosen without waiting for the fans tab. Once loading ends the latest
        // tab must show Bo first, so the fans answer does not land in it, and the fans tab still
        // shows Ivy first afterwards.
        tab(R.id.radio_three);
        tab(R.id.radio_two);
        waitFor(() -> !loadingShown() && !shownRows().isEmpty() && shownRows().get(0).startsWith("Bo"));
        tab(R.id.radio_three);
        waitFor(() -> !shownRows().isEmpty() && shownRows().get(0).equals("Ivy: 968 fans"));
    }

    @Test
    public void aFailedListShowsNoResultsAndSearchOpensTheSearchPage() throws Exception {
        // Stopping the server before open makes the first list request fail.
        remote.stop();
        open("6");
        TextView empty = page.getView().findViewById(R.id.id_emptylable);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No results", empty.getText().toString());
        page.getView().findViewById(R.id.vmore).performClick();
        waitFor(() -> shown(FragTabXmlyNewSearchMain.class) != null);
        // Popping must remove the search page from the manager, not just hide it, since shown also
        // finds hidden fragments.
        host.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(shown(FragTabXmlyNewSearchMain.class) == null);
    }

    /**
     * Returns the first fragment of the type in the manager, visible or not.
     */
    private Fragment shown(Class<?> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Gathers the text of every TextView depth first, hidden ones included.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
