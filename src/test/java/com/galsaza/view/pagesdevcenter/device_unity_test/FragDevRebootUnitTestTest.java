/*
 * Hosts FragDevRebootUnitTest in a bare FragmentActivity container and posts EventRebootMessage
 * objects on the default EventBus. Only a message whose upnp uuid matches the fragment's device
 * sets the static flag D. tearDown resets D because a static field keeps its value after the test
 * ends.
 */
package com.galsaza.view.pagesdevcenter.device_unity_test;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.model.DeviceItem;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FragDevRebootUnitTestTest {

    @After
    public void tearDown() {
        FragDevRebootUnitTest.D = false;
    }

    @Test
    public void onlyItsDeviceGoingAwayArmsTheNextAddReport() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        DeviceItem device = new DeviceItem();
        device.uuid = "uuid-1";
        FragDevRebootUnitTest page = new FragDevRebootUnitTest();
        page.setDeviceItem(device);
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), page).commitNow();
        // Queued main-looper tasks run before any event is posted.
        ShadowLooper.idleMainLooper();

        EventRebootMessage other = new EventRebootMessage("10.0.0.9", 5);
        other.setUpnp_uuid("uuid-2");
        EventBus.getDefault().post(other);
        // A message for another uuid leaves D false.
        assertFalse(FragDevRebootUnitTest.D);

        EventRebootMessage away = new EventRebootMessage("10.0.0.8", 5);
        away.setUpnp_uuid("uuid-1");
        EventBus.getDefault().post(away);
        // The message for the fragment's own uuid sets D.
        assertTrue(FragDevRebootUnitTest.D);
    }
}
