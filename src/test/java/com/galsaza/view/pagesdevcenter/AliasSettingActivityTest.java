/*
 * Runs the speaker name page under Robolectric against a local Speaker and a RemoteServer that the
 * IoT account service is pointed at. setUp signs the phone in by saving a username, an access
 * token and the current access time, then sets a DeviceItem as the app's lastDevice; its
 * devStatus.uuid links it to the account's device. Each test calls pick, which opens the page,
 * clicks the list row holding the wanted name and runs the main looper until the name view shows
 * it. The test then checks the speaker's DeviceName, the account device's name and the events the
 * server recorded. tearDown clears lastDevice and stops both servers and the app's services.
 */
package com.galsaza.view.pagesdevcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.annotation.Config;

import java.util.Collections;

import standin.RemoteServer;
import standin.Speaker;

/**
 * The speaker name page: a suggested name picked goes to the speaker (the stand-in); with the
 * phone signed in to the IoT account the account's device takes it too and a skill event is
 * reported (AliasSettingListener, the remote stand-in), then the page shows the name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class AliasSettingActivityTest {
    private static final String ADDRESS = "127.0.44.3";
    /** The IoT account's "Bathroom" device of the remote stand-in's data. */
    private static final String CLOUD_UID = "A1B2C3D4E5F600010000000000000001";

    private RemoteServer cloud;
    private Speaker speaker;
    private DeviceItem device;

    @Before
    public void setUp() throws Exception {
        cloud = new RemoteServer(0);
        // The account service sends its requests to this server's url, so the cloud rename and the
        // event land where cloudDeviceName and reportedEvents can see them.
        IotAccountService.Companion.getInstance().configure(null, cloud.url(), null);
        IOTLocalPreference.Companion.saveUsername("ann");
        IOTLocalPreference.Companion.saveAccessToken("access-4");
        IOTLocalPreference.Companion.saveAccessTime(System.currentTimeMillis());
        speaker = new Speaker("Bathroom", "a1b2c3d4-e5f6-0001-0000-000000000001", ADDRESS, 59344).start();
        device = new DeviceItem();
        device.IP = ADDRESS;
        device.Name = "Bathroom";
        device.uuid = "uuid:" + speaker.uuid;
        device.devStatus = new DeviceProperty();
        // This uuid matches CLOUD_UID, which is the device the first test expects to be renamed;
        // the third test replaces it with one the account lacks.
        device.devStatus.uuid = CLOUD_UID;
        device.devStatus.DeviceName = "Bathroom";
        device.devStatus.security = "http";
        // The page is built after this and reads this device, so it opens showing Bathroom.
        WAApplication.instance.lastDevice = device;
    }

    @After
    public void tearDown() {
        WAApplication.instance.lastDevice = null;
        cloud.stop();
        speaker.stop();
        WAApplication.instance.stopAllServices();
    }

    /** Opens the page, picks the suggested name and waits (about 10 s at most) for the page to show it. */
    private String pick(String name) throws InterruptedException {
        AliasSettingActivity activity = Robolectric.buildActivity(AliasSettingActivity.class).setup().get();
        TextView shown = activity.findViewById(R.id.vname);
        assertEquals("Bathroom", shown.getText().toString());
        ListView list = activity.findViewById(R.id.vlist);
        // -1 marks "not found"; the loop keeps the last index whose alias equals the name, and the
        // assertion below fails the test if no row has it.
        int position = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(activity.adapter.getAliases().get(i))) {
                position = i;
            }
        }
        assertTrue(position >= 0);
        list.performItemClick(null, position, position);
        // Up to 400 rounds of 25 ms, about 10 s; idling the main looper each round lets results
        // posted to it reach the view.
        for (int i = 0; i < 400 && !name.equals(shown.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // A last idle runs anything still queued before the text is read; if the loop ran out, the
        // caller's assertEquals fails on the old name.
        shadowOf(Looper.getMainLooper()).idle();
        return shown.getText().toString();
    }

    @Test
    public void aPickedNameGoesToTheSpeakerAndTheAccountsDevice() throws Exception {
        assertEquals("Office", pick("Office"));
        assertEquals("Office", speaker.status.get("DeviceName"));
        assertEquals("Office", cloud.cloudDeviceName(CLOUD_UID));
        // Exactly one event is reported, and it carries the saved access token.
        assertEquals(Collections.singletonList("access-4"), cloud.reportedEvents);
    }

    @Test
    public void withNoAccountOnlyTheSpeakerIsRenamed() throws Exception {
        // An empty token means no signed-in account: the cloud name stays Bathroom and no event is
        // sent.
        IOTLocalPreference.Companion.saveAccessToken("");
        assertEquals("Kitchen", pick("Kitchen"));
        assertEquals("Kitchen", speaker.status.get("DeviceName"));
        assertEquals("Bathroom", cloud.cloudDeviceName(CLOUD_UID));
        assertTrue(cloud.reportedEvents.isEmpty());
    }

    @Test
    public void aSpeakerTheAccountLacksReportsNoEvent() throws Exception {
        device.devStatus.uuid = "A1B2C3D4E5F600010000000000000077";
        assertEquals("Bedroom", pick("Bedroom"));
        assertEquals("Bedroom", speaker.status.get("DeviceName"));
        assertEquals("Bathroom", cloud.cloudDeviceName(CLOUD_UID));
        assertTrue(cloud.reportedEvents.isEmpty());
    }
}
