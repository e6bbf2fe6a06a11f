/*
 * Hosts a FragMenuContentLT in a plain FragmentActivity, gives it a one-item menu through update
 * with a TYPE_SUPPORT_MENU message, and taps that item to ask the Speaker whether DuerOS is signed
 * in. setUp swaps WAApplication.instance for a fresh application bound to the Robolectric context
 * and registers a DeviceService for the device; tearDown removes the service and restores the
 * saved instance. The answer arrives off the main thread, so the helpers alternate idling the main
 * looper and sleeping until the FragDuerosReadyInfo page or a toast appears. One test reads the
 * sign-in text both ways, the other expects a failure toast and no page when the Speaker is gone.
 */
package com.galsaza.view.pagesmsccontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.MenuSlideItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.view.pagesmsccontent.baiduvoice.view.FragDuerosReadyInfo;
import com.skin.SkinStrings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.Speaker;

/**
 * The speaker menu's DuerOS entry on the browse page: the selected speaker (the stand-in) is
 * asked whether DuerOS is signed in, and the DuerOS page tells it (DuerosLoginCallback,
 * DuerosLoginRunnable).
 */
@RunWith(RobolectricTestRunner.class)
public class DuerosLoginTest {
    private static final String UUID = "f0e1d2c3-0000-1000-8000-00226c0000e5";
    /** A loopback address of its own, so the speaker's ports stay free of other stand-ins. */
    private static final String SPEAKER_IP = "127.0.0.215";

    private Speaker speaker;
    private WAApplication savedApp;
    private DeviceItem device;
    private FragmentActivity activity;
    private FragMenuContentLT menu;

    @Before
    public void setUp() throws Exception {
        // The Speaker is started before the application is built, so it already answers the first
        // request.
        speaker = new Speaker("Study", UUID, SPEAKER_IP, Speaker.UPNP_PORT).start();
        savedApp = WAApplication.instance;
        WAApplication app = new WAApplication();
        // A WAApplication made with new has no base context; attachBaseContext is protected on
        // ContextWrapper, so it is called reflectively to bind the Robolectric application.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()));
        WAApplication.instance = app;
        device = new DeviceItem();
        device.uuid = "uuid:" + UUID;
        device.IP = SPEAKER_IP;
        device.devStatus = new DeviceProperty();
        // The status uuid is the bare UUID with dashes removed and letters uppercased, e.g.
        // "ab-cd" becomes "ABCD".
        device.devStatus.uuid = UUID.replace("-", "").toUpperCase();
        DeviceService service = new DeviceService(device);
        DeviceServiceManager.getInstance().registerService(device.uuid, service);
        // The current service and the selected device both point at this device, so the menu's
        // request goes to the Speaker's address.
        app.setCurrentService(service);
        app.selectedDevice = device;
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        menu = new FragMenuContentLT();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commitNow();
        // The speaker's menu, as MenuSlideManager tells it for a speaker with DuerOS.
        List<MenuSlideItem> items = new ArrayList<>();
        items.add(new MenuSlideItem(0, SkinStrings.getString("dueros_voice"), "baiduvoice"));
        MessageMenuObject message = new MessageMenuObject(MessageMenuType.TYPE_SUPPORT_MENU);
        message.setMessage(items);
        // update is called directly with a null source, as an observer would receive it, and
        // idling lets the list redraw.
        menu.update(null, message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        DeviceServiceManager.getInstance().removeService(device.uuid);
        WAApplication.instance = savedApp;
        speaker.stop();
    }

    private void tapDuerOS() {
        ViewGroup list = (ViewGroup) ((ViewGroup) menu.getView()).getChildAt(0);
        ListView menuList = (ListView) list.getChildAt(list.getChildCount() - 1);
        // Position 0 is the only item in the menu; the view argument is null and the id 0.
        menuList.performItemClick(null, 0, 0);
    }

    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.vfrag);
    }

    private String open() throws InterruptedException {
        Fragment before = page();
        tapDuerOS();
        // Stops once the page is a FragDuerosReadyInfo other than the one shown before the tap, or
        // after 200 rounds of 25 ms, about 5 s; comparing with the earlier page matters on the
        // second call, where the first page is still shown.
        for (int i = 0; i < 200 && (page() == before || !(page() instanceof FragDuerosReadyInfo)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(page()), page() instanceof FragDuerosReadyInfo);
        return ((TextView) page().getView().findViewById(R.id.dueros_state)).getText().toString();
    }

    @Test
    public void theDuerOSEntryShowsWhetherTheSpeakerIsSignedIn() throws Exception {
        assertEquals(SkinStrings.getString("dueros_ready_not_login"), open());
        // Once the Speaker holds a DuerOS login entry, a second open must show the signed-in text.
        speaker.users.put("DuerOS", "{\"msg\":\"login\"}");
        assertEquals(SkinStrings.getString("dueros_ready_login"), open());
    }

    @Test
    public void noAnswerFromTheSpeakerShowsTheFailure() throws Exception {
        // With the Speaker stopped, the request gets no answer.
        speaker.stop();
        ReflectionHelpers.setField(WAApplication.instance, "lastDialogTime", 0L);
        tapDuerOS();
        // Waits up to about 5 s for a toast; if none comes, getLatestToast gives null and the next
        // line throws.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The toast carries its own view, whose vtitle holds the message.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.vtitle);
        assertEquals(SkinStrings.getString("dueros_Fail"), text.getText().toString());
        // After the failure no page was placed in vfrag.
        assertNull(page());
    }
}
