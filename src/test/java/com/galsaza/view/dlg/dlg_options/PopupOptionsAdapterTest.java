/*
 * Checks PopupOptionsAdapter on its own in a plain ListView, without the popup. setUp puts a
 * DeviceItem with an empty DeviceProperty in WAApplication.instance.lastDevice, which the adapter
 * reads for switch states. It also records every option change the listener reports as type=value
 * in changes. show() builds one item per type, installs the items and idles the looper so the rows
 * are laid out before getChildAt reads them. Only the home network light test starts a Speaker,
 * since that switch sends its request to the device's address.
 */
package com.galsaza.view.dlg.dlg_options;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.view.pagesdevcenter.iotlightsetting.homenetwerks.HomeNetworksResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rows of the device options popup: their kinds, the values their switches send, the home network switches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class PopupOptionsAdapterTest {
    private ListView list;
    private PopupOptionsAdapter adapter;
    /**
     * Each entry is type=value from the option listener, kept in call order.
     */
    private final List<String> changes = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new ListView(activity);
        activity.setContentView(list);
        adapter = new PopupOptionsAdapter(activity, list);
        adapter.setOptionListener((type, value) -> changes.add(type + "=" + value));
        DeviceItem device = new DeviceItem();
        device.uuid = "uuid:f0e1d2c3-0000-1000-8000-00226c000903";
        device.devStatus = new DeviceProperty();
        device.devStatus.security = "http";
        WAApplication.instance.lastDevice = device;
    }

    @After
    public void tearDown() {
        WAApplication.instance.lastDevice = null;
    }

    private void show(String... types) {
        List<DlgPopupOptionsItemBase> items = new ArrayList<>();
        for (String type : types) {
            DlgPopupOptionsItemBase item = new DlgPopupOptionsItemBase();
            item.type = type;
            // The name equals the type, so each row's title is its type.
            item.name = type;
            item.icon = "";
            items.add(item);
        }
        adapter.setItems(items);
        list.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Switch switchOf(int position, int id) {
        return list.getChildAt(position).findViewById(id);
    }

    /**
     * Polls up to 500 times, 20 ms apart, idling the main looper each round. It returns silently
     * on timeout, so callers assert afterwards.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void rowKindsFollowTheItemType() {
        show("item_setting_header_sound", "beep_setting", "indicatorlight", "eqsync", "sleep_timer",
                "Line_Out_Level", "eq_setting_new", "homenetwerks_fan_control", "preset_content", "unknown");
        List<Integer> kinds = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            kinds.add(adapter.getItemViewType(i));
        }
        // Expected kinds by type: the header is 8; the three switch types and sleep_timer are 1;
        // Line_Out_Level is 6; eq_setting_new is 7; the home network fan is 5; and the page row
        // and the unknown type are 0.
        assertEquals(Arrays.asList(8, 1, 1, 1, 1, 6, 7, 5, 0, 0), kinds);

        // A brightness row shows the level its name gives on a bar of its own.
        DlgPopupOptionsItemBase light = new DlgPopupOptionsItemBase();
        light.type = "vifa_light_control";
        // For a brightness row the level comes from the name, so 420 is expected as the bar's
        // progress.
        light.name = "420";
        adapter.setItems(Arrays.asList(light));
        list.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(420, ((SeekBar) list.getChildAt(0).findViewById(R.id.vseek_brightness)).getProgress());
        // setItems(null) leaves a count of 0.
        adapter.setItems(null);
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void switchesShowTheSpeakersStateAndSendTheirValues() {
        WAApplication.instance.lastDevice.devStatus.prompt_status = 1;
        WAApplication.instance.lastDevice.devStatus.indicator_light = 0;
        WAApplication.instance.lastDevice.devStatus.eq_sync = 0;
        show("beep_setting", "indicatorlight", "eqsync");
        // Showing the state sends nothing; indicator light 0 is on.
        assertTrue(switchOf(0, R.id.cb_sleep_time).isChecked());
        assertTrue(switchOf(1, R.id.cb_sleep_time).isChecked());
        assertFalse(switchOf(2, R.id.cb_sleep_time).isChecked());
        assertTrue(changes.isEmpty());

        // Each click flips its switch. Beep goes from on to off and sends -1, the indicator light
        // goes from on (0) to off and sends 1, and EQ sync goes from off to on and sends 1.
        switchOf(0, R.id.cb_sleep_time).performClick();
        switchOf(1, R.id.cb_sleep_time).performClick();
        switchOf(2, R.id.cb_sleep_time).performClick();
        assertEquals(Arrays.asList("beep_setting=-1", "indicatorlight=1", "eqsync=1"), changes);

        // A switch that is not clickable sends nothing.
        Switch beep = switchOf(0, R.id.cb_sleep_time);
        beep.setClickable(false);
        beep.setChecked(true);
        assertEquals(3, changes.size());
    }

    @Test
    public void theHomeNetworkLightSwitchTurnsTheLightOnOnTheSpeaker() throws Exception {
        Speaker speaker = new Speaker("Hall", "f0e1d2c3-0000-1000-8000-00226c000903", "127.0.9.3", Speaker.UPNP_PORT).start();
        try {
            WAApplication.instance.lastDevice.IP = speaker.address;
            HomeNetworksResponse fan = new HomeNetworksResponse();
            fan.fan_power = "ON";
            // The cached fan response with fan_power ON, keyed by the uuid and fan_power_type, is
            // what shows the fan switch as checked. Nothing is cached for the light, so its switch
            // starts off.
            HomeNetworksResponse.putResponseItem(WAApplication.instance.lastDevice.uuid, "fan_power_type", fan);
            show("homenetwerks_light_control", "homenetwerks_fan_control");
            assertFalse(switchOf(0, R.id.switch_onOff).isChecked());
            assertTrue(switchOf(1, R.id.switch_onOff).isChecked());

            switchOf(0, R.id.switch_onOff).performClick();
            // The click reaches the Speaker in the background, so the test first polls the
            // Speaker's status and then polls the cache, which is filled under light_power_type
            // once the reply arrives.
            await(() -> "ON".equals(speaker.status.get("light_power")));
            assertEquals("ON", speaker.status.get("light_power"));
            await(() -> HomeNetworksResponse.getResponseItem(WAApplication.instance.lastDevice.uuid, "light_power_type") != null);
            assertEquals("ON", HomeNetworksResponse.getResponseItem(WAApplication.instance.lastDevice.uuid, "light_power_type").light_power);
            assertTrue(switchOf(0, R.id.switch_onOff).isChecked());
        } finally {
            // Stopped here because this Speaker is created in the test, not in setUp.
            speaker.stop();
        }
    }
}
