/*
 * Robolectric tests of the radio-service pages against a Speaker that stores a user profile and a
 * RemoteServer whose URL becomes the API base. setUp registers a DeviceItem, built from the
 * speaker's status JSON, as both the selected device and the current service. show adds each page
 * to a bare FragmentActivity's content container, and the shared await polls until the remote
 * responses fill the lists. tearDown puts back the default base URL and removes the registered
 * service and device.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio;

import static com.galsaza.view.pagesmsccenter.playmore.PlayMoreMenus.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.iheartradio.api.IHeartRadioActions;
import com.galsaza.action.iheartradio.api.IHeartRadioUrls;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioBase;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioLiveRadio;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioMyStations1;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.IHeartItemInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.RemoteServer;
import standin.Speaker;

/**
 * The iHeartRadio pages of a speaker with a user (the speaker stand-in) on the service (the remote
 * stand-in): a live station tapped plays on the speaker; the index page's check finds the user on
 * the speaker, and My Stations shows a station saved after it was first shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class IHeartRadioPagesTest {
    private Speaker speaker;
    private RemoteServer remote;
    private DeviceItem device;
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        speaker = new Speaker("Loft", "f0e1d2c3-0000-1000-8000-00226c002003", "127.0.20.3", Speaker.UPNP_PORT).start();
        // The profileId "p-loft" in this user entry is also the key of the server's saved-station
        // list that the second test reads.
        speaker.users.put("iHeartRadio", "{\"msg\":\"Auto_Define\",\"customRadio\":\"1\",\"name\":\"loft-user\",\"profileId\":\"p-loft\"}");
        remote = new RemoteServer(0);
        IHeartRadioUrls.setBaseUrl(remote.url() + "/iheart");
        device = new DeviceItem();
        device.uuid = "uuid:" + speaker.uuid;
        device.IP = speaker.address;
        // The status is parsed from the speaker's own JSON, so the device state the pages read
        // matches what the speaker reports.
        device.devStatus = DeviceProperty.withJsonConvert(speaker.statusJson());
        WAApplication.instance.selectedDevice = device;
        DeviceService service = new DeviceService(device);
        DeviceServiceManager.getInstance().registerService(device.uuid, service);
        WAApplication.instance.setCurrentService(service);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        speaker.stop();
        remote.stop();
        IHeartRadioUrls.setBaseUrl(IHeartRadioUrls.DEFAULT_BASE_URL);
        DeviceServiceManager.getInstance().removeService(device.uuid);
        WAApplication.instance.selectedDevice = null;
        WAApplication.instance.setCurrentService(null);
        WAApplication.instance.stopAllServices();
    }

    private Fragment shown(int containerId) {
        // The fragment now attached to that container, or null if there is none.
        return host.getSupportFragmentManager().findFragmentById(containerId);
    }

    /** The names a list page shows. */
    private static List<String> rows(Fragment page) {
        // Expects the list to be the first child of the page's view. Reads every adapter item
        // through its string form, not only the rows on screen.
        ListView list = (ListView) ((ViewGroup) page.getView()).getChildAt(0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return names;
    }

    private void show(IHeartRadioBase page) {
        // The item info targets the same content container the page is added to, so pages it opens
        // replace it there.
        page.setItemInfo(new IHeartItemInfo(host, android.R.id.content, 0));
        // commitNow attaches the page at once, so getView() is available as soon as show returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
    }

    @Test
    public void aLiveStationTappedPlaysOnTheSpeaker() throws Exception {
        IHeartRadioLiveRadio page = new IHeartRadioLiveRadio();
        show(page);
        await(() -> rows(page).contains("Coastline 98.1"));
        ListView list = (ListView) ((ViewGroup) page.getView()).getChildAt(0);
        // Clicks the list position of the station name, found in the same adapter order that rows
        // reads.
        shadowOf(list).performItemClick(rows(page).indexOf("Coastline 98.1"));
        // Waits until the speaker reports the radio service as its source. The queue must then
        // name the station and point at the station path "s981" on the remote server, and the
        // device's album title is updated.
        await(() -> "iHeartRadio".equals(speaker.player.get("source")));

        assertTrue(speaker.queues.get("CurrentQueue").contains("<ListName>Coastline 98.1</ListName>"));
        assertTrue(speaker.queues.get("CurrentQueue").contains("/iheart/stations/s981"));
        assertEquals("Coastline 98.1", device.devInfoExt.albumInfo.title);
    }

    @Test
    public void theIndexPageFindsTheSpeakersUserAndMyStationsShowsAStationSavedSince() throws Exception {
        NFragTabIndexPage index = new NFragTabIndexPage();
        show(index);
        // The second child of the index page's view is the control that checks for a user on the
        // speaker.
        View check = ((ViewGroup) index.getView()).getChildAt(1);
        check.performClick();
        await(() -> shown(android.R.id.content) instanceof NFragPrivateMainContent);
        // Repeats the check with the shown fragment as the message, so a failure names the page
        // that appeared instead.
        assertTrue(String.valueOf(shown(android.R.id.content)), shown(android.R.id.content) instanceof NFragPrivateMainContent);

        View tabs = shown(android.R.id.content).getView();
        // radio_two shows My Stations in R.id.container. At first the remote holds one saved
        // station for the profile.
        tabs.findViewById(R.id.radio_two).performClick();
        await(() -> shown(R.id.container) instanceof IHeartRadioMyStations1 && rows(shown(R.id.container)).size() > 0);
        assertEquals("[Ames Road Radio]", rows(shown(R.id.container)).toString());

        // Saved as the play-more menu saves a live station, then the tab shown again.
        IHeartRadioActions.addCustomRadio("s981", null, "LR", new IHeartRadioActions.ActionCallback() {
            @Override
            public void onDone(String key) {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
        // Waits until the server's list for "p-loft" holds both stations, so the page reload below
        // can fetch it.
        await(() -> remote.iheartLists.get("p-loft").size() == 2);
        // Switching to another tab and back makes My Stations load again; the idle in between
        // processes the first switch before the second.
        tabs.findViewById(R.id.radio_one).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tabs.findViewById(R.id.radio_two).performClick();
        await(() -> shown(R.id.container) instanceof IHeartRadioMyStations1 && rows(shown(R.id.container)).size() == 2);
        assertEquals("[Ames Road Radio, Coastline 98.1]", rows(shown(R.id.container)).toString());
    }
}
