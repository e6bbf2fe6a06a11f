/*
 * Tests CloudDeviceListActivity, which loads the IoT account's devices through IotAccountService.
 * The cases are a listed account with the current device preselected, a server that cannot be
 * reached, and a refused token. setUp points the service at a RemoteServer on a free port and
 * stores a username, an access token and the current time as the access time in
 * IOTLocalPreference, so the page starts as signed in; each failure test overrides one of these.
 * The current device is passed through a static setter, which tearDown clears along with stopping
 * the server.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.action.iotaccountcontrol.IotAccountService;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import standin.RemoteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The IoT cloud account's devices (the cloud stand-in), with the current speaker's row selected. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class CloudDeviceListTest {
    private RemoteServer cloud;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and url() gives the address the service is
        // configured with.
        cloud = new RemoteServer(0);
        IotAccountService.Companion.getInstance().configure(null, cloud.url(), null);
        IOTLocalPreference.Companion.saveUsername("ann");
        IOTLocalPreference.Companion.saveAccessToken("access-1");
        // The access time is set to the current clock, so the saved token is recent when the page
        // loads.
        IOTLocalPreference.Companion.saveAccessTime(System.currentTimeMillis());
    }

    @After
    public void tearDown() {
        cloud.stop();
        CloudDeviceListActivity.setCurrentDevice(null);
        WAApplication.instance.stopAllServices();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 200 times, idling the main looper and sleeping 25 ms each round (about 5 s
        // of real time), then asserts once more.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void listsTheAccountsDevicesWithTheCurrentOneSelected() throws Exception {
        DeviceItem current = new DeviceItem();
        current.devStatus = new DeviceProperty();
        // This uuid should match the second device the server lists, as the selected position 1
        // below expects.
        current.devStatus.uuid = "A1B2C3D4E5F600010000000000000002";
        CloudDeviceListActivity.setCurrentDevice(current);
        CloudDeviceListActivity page = Robolectric.buildActivity(CloudDeviceListActivity.class).setup().get();

        // Both devices must arrive before the empty label and the selection are checked.
        waitFor(() -> page.adapter.getItemCount() == 2);
        assertEquals(View.GONE, page.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(1, page.adapter.getSelectedPosition());
        RecyclerView list = page.findViewById(R.id.vlist);
        // measure(0, 0) passes unspecified specs; the layout then gives the list 480 by 800
        // bounds, so row 0 gets a child view to read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView firstName = list.getChildAt(0).findViewById(R.id.cloud_device_name);
        assertEquals("Bathroom", firstName.getText().toString());
    }

    @Test
    public void aCloudThatDoesNotAnswerClosesThePage() throws Exception {
        int closed;
        // Opening and closing a socket on port 0 gives a port that was free a moment ago, where
        // nothing is expected to be listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        IotAccountService.Companion.getInstance().configure(null, "http://127.0.0.1:" + closed, null);
        CloudDeviceListActivity page = Robolectric.buildActivity(CloudDeviceListActivity.class).setup().get();
        waitFor(page::isFinishing);
        // The page finishes without having added any device.
        assertEquals(0, page.adapter.getItemCount());
    }

    @Test
    public void aRefusedTokenClosesThePage() throws Exception {
        // No access token and no refresh token: the cloud refuses the renewal.
        IOTLocalPreference.Companion.saveAccessToken("");
        IOTLocalPreference.Companion.saveRefreshToken("");
        CloudDeviceListActivity page = Robolectric.buildActivity(CloudDeviceListActivity.class).setup().get();
        waitFor(page::isFinishing);
        assertEquals(0, page.adapter.getItemCount());
    }
}
