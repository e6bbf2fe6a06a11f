/*
 * Checks that the search sent when the UPnP service connects makes the device manager list a
 * Speaker server on loopback. It also checks that the speaker's name reaches both list adapters
 * and that a speaker which stops is dropped along with its service. connectUpnpService and
 * awaitDevice are public and static so the other tests in this package reuse them. The first
 * replays the Android binding the Application asked for; the second polls the device manager while
 * pumping the main looper. Each test starts its speaker before connecting, so the search sent at
 * once can be answered.
 */
package com.galsaza.service;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.adapter.DeviceListAdapter;
import com.galsaza.adapter.OtherDeviceAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.teleal.cling.android.AndroidUpnpServiceImpl;

import java.util.Arrays;
import java.util.List;

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** From the app's start: the UPnP service WAApplication binds finds the speaker stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerDiscoveryTest {
    /**
     * Speaker listed in both tests; it is started before the service connects.
     */
    private Speaker speaker;
    private ServiceController<AndroidUpnpServiceImpl> upnp;

    /**
     * Plays Android's part for the UPnP service the Application bound at its start: creates it and
     * hands its binder to the Application's connection, which searches at once.
     */
    public static ServiceController<AndroidUpnpServiceImpl> connectUpnpService() {
        // The bind the Application requested at its start is only recorded by Robolectric; nothing
        // receives a binder until the loop below hands one over.
        WAApplication app = (WAApplication) RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, AndroidUpnpServiceImpl.class);
        // create() runs the service's onCreate; the looper is then idled so tasks posted during
        // creation run before the binder is handed out.
        ServiceController<AndroidUpnpServiceImpl> controller = Robolectric.buildService(AndroidUpnpServiceImpl.class, intent).create();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Every connection the app has bound receives this service's binder, whichever service it
        // asked for.
        for (ServiceConnection connection : Shadows.shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(new ComponentName(app, AndroidUpnpServiceImpl.class), controller.get().onBind(intent));
        }
        return controller;
    }

    /** The speaker in the app's device list once it is (or is no longer) there. */
    public static DeviceItem awaitDevice(String uuid, boolean present) throws InterruptedException {
        // Runs 100 rounds with 100 ms sleeps, about 10 s in all; the looper is idled each round so
        // main-thread work that updates the list can run.
        for (int i = 0; i < 100; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            DeviceItem item = UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(uuid);
            // With present true the first non-null item is returned; with present false, null is
            // returned as soon as the device is gone.
            if ((item != null) == present) {
                return item;
            }
            Thread.sleep(100);
        }
        // When the time runs out, the current state is returned so the caller's assertion fails:
        // null for a speaker never found, or the item for one that did not leave.
        return UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(uuid);
    }

    @Before
    public void setUp() throws Exception {
        // Started before connectUpnpService, because connecting searches at once.
        speaker = new Speaker("Kitchen", "f0e1d2c3-0000-1000-8000-00226c000001", "127.0.0.1", Speaker.UPNP_PORT).start();
        upnp = connectUpnpService();
    }

    @After
    public void tearDown() {
        speaker.stop();
        upnp.destroy();
    }

    @Test
    public void searchFindsTheSpeakerListsItAndDropsItWhenItLeaves() throws Exception {
        DeviceItem found = awaitDevice("uuid:" + speaker.uuid, true);
        assertNotNull(found);
        assertEquals("Kitchen", found.Name);
        assertEquals("127.0.0.1", found.IP);
        // The device's status record and a service under the same uuid must both exist once it is
        // listed.
        assertEquals("AudioCast_Pro", found.devStatus.project);
        assertNotNull(DeviceServiceManager.getInstance().getService(found.uuid));

        // The device lists show it by name: the speakers and the UPnP devices found.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment host = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        OtherDeviceAdapter speakers = new OtherDeviceAdapter(host);
        List<DeviceItem> masters = UpnpDeviceManager.getInstance().getMasterDevices();
        speakers.setDevices(masters);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        int position = 0;
        // Other masters may come before the speaker in the list, so its row is searched for; if it
        // is missing, get throws and the test fails.
        while (!masters.get(position).uuid.equals(found.uuid)) {
            position++;
        }
        // The row is created and bound directly through the adapter, with the RecyclerView only as
        // its parent, so no layout pass is needed.
        RecyclerView.ViewHolder row = speakers.createViewHolder(list, speakers.getItemViewType(position));
        speakers.bindViewHolder((OtherDeviceAdapter.DeviceViewHolder) row, position);
        assertEquals(masters.size(), speakers.getItemCount());
        assertEquals("Kitchen", ((OtherDeviceAdapter.DeviceViewHolder) row).nameText.getText().toString());
        // This adapter is fed the DeviceRepository entry for the same uuid, a different source
        // from the master list above.
        DeviceListAdapter devices = new DeviceListAdapter(activity);
        devices.setDevices(Arrays.asList(DeviceRepository.getInstance().getDevice(found.uuid)));
        // getView with a null convertView inflates a new row; its vtitle view must show the
        // speaker's name.
        TextView title = devices.getView(0, null, new FrameLayout(activity)).findViewById(R.id.vtitle);
        assertEquals("Kitchen", title.getText().toString());

        speaker.stop();
        // When the speaker stops, it must leave the list and its service must be removed.
        assertNull(awaitDevice("uuid:" + speaker.uuid, false));
        assertNull(DeviceServiceManager.getInstance().getService(found.uuid));
        // Started again so that tearDown stops a running speaker.
        speaker.start();
    }

    @Test
    public void twoSpeakersAreBothListedAndOnlyTheOneThatLeavesDropsOff() throws Exception {
        DeviceItem kitchen = awaitDevice("uuid:" + speaker.uuid, true);
        assertNotNull(kitchen);
        // Started after the connect-time search, so this speaker has answered no search yet.
        Speaker den = new Speaker("Den", "f0e1d2c3-0000-1000-8000-00226c000006", "127.0.0.2", Speaker.UPNP_PORT).start();
        // The search sent to 127.0.0.1 is answered by both stand-ins, as the SSDP group reaches every speaker.
        WAApplication.instance.deviceManager.executeUpnpSearch();
        DeviceItem second = awaitDevice("uuid:" + den.uuid, true);
        assertNotNull(second);
        assertEquals("Den", second.Name);
        assertEquals("127.0.0.2", second.IP);

        den.stop();
        // Only the speaker that stopped may drop out; the first one must still be listed under its
        // uuid.
        assertNull(awaitDevice("uuid:" + den.uuid, false));
        assertNotNull(UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(kitchen.uuid));
    }
}
