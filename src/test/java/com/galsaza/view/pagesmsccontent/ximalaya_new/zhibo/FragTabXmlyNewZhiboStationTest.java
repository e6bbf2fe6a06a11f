/*
 * Opens FragTabXmlyNewZhiboStation for Beijing (province code 110000) through FragmentNavigator,
 * with ResponseCallback.baseUrl set to the RemoteServer. The host is either
 * AlarmMusicSelectActivity's vfrag container or a plain FragmentActivity with a selected Speaker.
 * openIn waits until rows are on screen, so each test starts after the first page arrived. The
 * tests tap rows, pull the list up and switch tabs. They read the result from the list, the latest
 * dialog, AlbumInfoManager's alarm context and the Speaker's queues. tearDown stops both servers
 * and clears the device, the service and FragmentNavigator.
 */
package com.galsaza.view.pagesmsccontent.ximalaya_new.zhibo;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.xmly.ResponseCallback;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.SourceAlbumInfo;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.ximalaya_new.XmlyNewZhiboItemInfo;
import com.galsaza.service.DeviceService;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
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
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.RemoteServer;
import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The live radio stations of a province in three tabs (national, the province's, network), paged
 * from the Ximalaya lists of the remote stand-in (standin.RemoteServer); a tapped station plays on
 * the speaker or, in the alarm's music picker, becomes the alarm's music.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class FragTabXmlyNewZhiboStationTest {
    /**
     * Also set as the DeviceItem's IP, so the page's commands reach the Speaker started at it.
     */
    private static final String ADDRESS = "127.0.3.11";
    private RemoteServer remote;
    private Speaker speaker;
    private FragmentActivity host;
    private FragTabXmlyNewZhiboStation page;

    @Before
    public void setUp() throws Exception {
        remote = new RemoteServer(0);
        ResponseCallback.baseUrl = remote.url();
        // The alarm context lives in the AlbumInfoManager singleton, so clearing it first lets the
        // tests assert whether a tap set it.
        AlbumInfoManager.getInstance().setAlarmContext(null);
    }

    @After
    public void tearDown() {
        remote.stop();
        if (speaker != null) {
            speaker.stop();
        }
        WAApplication.instance.setCurrentService(null);
        WAApplication.instance.selectedDevice = null;
        WAApplication.instance.stopAllServices();
        FragmentNavigator.reset();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void openIn(FragmentActivity activity, int container) throws InterruptedException {
        host = activity;
        XmlyNewZhiboItemInfo province = new XmlyNewZhiboItemInfo();
        province.province_code = "110000";
        province.province_name = "Beijing";
        page = new FragTabXmlyNewZhiboStation();
        page.setProvinceInfo(province);
        FragmentNavigator.showFragment(activity, container, page, false);
        // The wait is for visible names rather than the adapter count, so rows are laid out before
        // a test reads or taps them.
        waitFor(() -> !shownNames().isEmpty());
    }

    private void openInAlarmPicker() throws InterruptedException {
        DeviceItem speakerItem = new DeviceItem();
        speakerItem.devStatus = new DeviceProperty();
        WAApplication.instance.selectedDevice = speakerItem;
        Intent intent = new Intent(WAApplication.instance, AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "none");
        // A selected device with an empty DeviceProperty is enough for the picker, and the page
        // goes into its vfrag container.
        openIn(Robolectric.buildActivity(AlarmMusicSelectActivity.class, intent).setup().get(), R.id.vfrag);
    }

    private ListView list() {
        return page.getView().findViewById(R.id.vlist);
    }

    /** The station names of the rows on screen. */
    private List<String> shownNames() {
        List<String> names = new ArrayList<>();
        // Returns no names while the view is missing or the list is hidden, so waitFor keeps
        // polling.
        if (page.getView() == null || list().getVisibility() != View.VISIBLE) {
            return names;
        }
        ListView list = list();
        // Only laid-out children are read, not every adapter item, which is why tests call
        // setSelection before looking for a late row.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.vtitle)).getText().toString());
        }
        return names;
    }

    private View shownRow(String name) {
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.vtitle)).getText().toString())) {
                return row;
            }
        }
        // The failure lists the names on screen, showing which rows were there when the wanted one
        // was missing.
        throw new AssertionError(name + " not shown in " + shownNames());
    }

    private static boolean loadingShown() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    private void pullUp() {
        ((PullToRefreshLayout) page.getView().findViewById(R.id.vpull)).pullUp();
    }

    private void tab(int id) {
        ((RadioButton) page.getView().findViewById(id)).performClick();
    }

    @Test
    public void aStationTappedInTheAlarmPickerBecomesTheAlarmMusic() throws Exception {
        openInAlarmPicker();
        assertEquals("Beijing", ((TextView) page.getView().findViewById(R.id.vtitle)).getText().toString());
        assertEquals("National", ((RadioButton) page.getView().findViewById(R.id.radio_one)).getText().toString());
        assertEquals("National 1", shownNames().get(0));
        shownRow("National 3").performClick();
        AlarmContextItem alarm = AlbumInfoManager.getInstance().getAlarmContext();
        // The alarm name is "News Hour 3 - National 3". Its context is a SourceAlbumInfo marked as
        // radio, whose SearchUrl asks for radio_type 1, this province, and page 1 of 10.
        assertEquals("News Hour 3 - National 3", alarm.getName());
        SourceAlbumInfo info = (SourceAlbumInfo) alarm.getContext();
        assertEquals(3, info.sourceItem.LastPlayIndex);
        assertTrue(info.sourceItem.isRadio);
        assertTrue(info.sourceItem.SearchUrl, info.sourceItem.SearchUrl.endsWith("/live/radios?radio_type=1&province_code=110000&page=1&count=10"));
        // The first album entry carries the station's stream URL, and the picker finishes once the
        // alarm music is chosen.
        assertEquals("http://127.0.0.1/xmly/live/103-64.aac", info.albumList.get(0).playUri);
        assertTrue(host.isFinishing());
    }

    @Test
    public void aTappedStationPlaysOnTheSpeaker() throws Exception {
        speaker = new Speaker("Kitchen", "a1b2c3d4-e5f6-0001-0000-000000003111", ADDRESS, Speaker.UPNP_PORT).start();
        DeviceItem item = new DeviceItem();
        item.IP = ADDRESS;
        item.uuid = "uuid:" + speaker.uuid;
        item.devStatus = new DeviceProperty();
        // devStatus.uuid comes from the Speaker's status map, while the item's uuid takes the
        // "uuid:" prefix.
        item.devStatus.uuid = (String) speaker.status.get("uuid");
        WAApplication.instance.selectedDevice = item;
        WAApplication.instance.setCurrentService(new DeviceService(item));
        openIn(Robolectric.buildActivity(FragmentActivity.class).setup().get(), android.R.id.content);

        shownRow("National 2").performClick();
        // Playing is observed through the Speaker's player status, and the CurrentQueue entry is
        // read only after that.
        waitFor(() -> "play".equals(speaker.player.get("status")));
        String queue = speaker.queues.get("CurrentQueue");
        assertTrue(queue, queue.contains("102-64.aac"));
        assertTrue(queue.contains("<SourceName>Ximalaya</SourceName>"));
        // Outside the alarm picker a tap plays and leaves no alarm context.
        assertNull(AlbumInfoManager.getInstance().getAlarmContext());
    }

    @Test
    public void pullingUpPagesUntilAnEmptyPageAndEachTabKeepsItsList() throws Exception {
        openInAlarmPicker();
        ListView list = list();
        assertEquals(10, list.getCount());
        pullUp();
        // The first page has ten rows and the second two more, 12 in all.
        waitFor(() -> list.getCount() == 12);
        // Scrolling to the last row brings the 12th station into the laid-out children that
        // shownNames reads.
        list.setSelection(11);
        waitFor(() -> shownNames().contains("National 12"));
        // The next page is empty: paging ends, and a later pull asks for nothing more.
        pullUp();
        waitFor(() -> !loadingShown());
        pullUp();
        assertEquals(12, list.getCount());

        // The province's stations only; with no 64 kbps stream the 24 kbps one is played.
        tab(R.id.radio_two);
        waitFor(() -> shownNames().contains("Beijing Traffic"));
        assertEquals(2, list.getCount());
        assertFalse(shownNames().contains("Shanghai News"));

        tab(R.id.radio_three);
        waitFor(() -> shownNames().contains("Net Jazz"));
        assertEquals("Net Off Air", shownNames().get(1));

        // Back to the national tab: its list as it was, with no new request.
        remote.stop();
        tab(R.id.radio_one);
        waitFor(() -> list.getCount() == 12 && !shownNames().isEmpty() && shownNames().get(0).startsWith("National"));
    }

    @Test
    public void aPullThatFailedAsksForTheSamePageAgain() throws Exception {
        openInAlarmPicker();
        remote.stop();
        pullUp();
        waitFor(() -> !loadingShown());
        // A new RemoteServer may answer at another URL, so baseUrl is set again. Reaching 12 rows
        // shows the failed second page was asked for again rather than skipped.
        remote = new RemoteServer(0);
        ResponseCallback.baseUrl = remote.url();
        pullUp();
        waitFor(() -> list().getCount() == 12);
    }

    @Test
    public void aStationWithoutStreamIsNotTakenAndAFailedListShowsNoResults() throws Exception {
        openInAlarmPicker();
        tab(R.id.radio_three);
        waitFor(() -> shownNames().contains("Net Off Air"));
        shownRow("Net Off Air").performClick();
        // Tapping a station that has no stream sets no alarm, and the picker stays open.
        assertNull(AlbumInfoManager.getInstance().getAlarmContext());
        assertFalse(host.isFinishing());

        remote.stop();
        // The province tab was never loaded, so with the server stopped its first request fails
        // and the empty label replaces the list.
        tab(R.id.radio_two);
        TextView empty = page.getView().findViewById(R.id.id_emptylable);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No results", empty.getText().toString());
        assertEquals(View.GONE, list().getVisibility());
    }
}
