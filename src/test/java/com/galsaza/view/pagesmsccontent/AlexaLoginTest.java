/*
 * Taps the Amazon Alexa entry of the speaker menu fragment and checks which page shows in
 * R.id.vfrag for each answer of a local Speaker. setUp starts the Speaker, swaps
 * WAApplication.instance for a new application attached to Robolectric's context, registers a
 * device for the speaker as the current service, adds FragMenuContentLT to a bare FragmentActivity
 * and feeds it a support-menu message with one Alexa item. Each test sets the speaker's Alexa
 * state and profile address, taps the entry, then polls the main looper until the expected page or
 * a toast appears; tearDown puts the saved application back.
 */
package com.galsaza.view.pagesmsccontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.galsaza.view.pagesmsccontent.amazon.FragAlexaSplash;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonLogout;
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
 * The speaker menu's Amazon Alexa entry on the browse page: the selected speaker (the stand-in) is
 * asked whether it is signed in to Alexa (AlexaLogin) and AlexaLoginCallback shows the sign-in,
 * ready or sign-out page in R.id.vfrag (AlexaSplashRunnable, AlexaLogoutRunnable).
 */
@RunWith(RobolectricTestRunner.class)
public class AlexaLoginTest {
    /**
     * The dashed form goes into the device uuid, and the status uuid is the same text without
     * dashes in upper case.
     */
    private static final String UUID = "f0e1d2c3-0000-1000-8000-00226c004402";
    /** A loopback address of its own, so the speaker's ports stay free of other stand-ins. */
    private static final String SPEAKER_IP = "127.0.44.2";

    private Speaker speaker;
    /**
     * The application instance replaced in setUp and put back in tearDown.
     */
    private WAApplication savedApp;
    private DeviceItem device;
    private FragmentActivity activity;
    private FragMenuContentLT menu;

    @Before
    public void setUp() throws Exception {
        speaker = new Speaker("Hall", UUID, SPEAKER_IP, Speaker.UPNP_PORT).start();
        savedApp = WAApplication.instance;
        WAApplication app = new WAApplication();
        // attachBaseContext is protected, so it is called reflectively to back the new application
        // with Robolectric's context; onCreate is not called on it here.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()));
        WAApplication.instance = app;
        device = new DeviceItem();
        device.uuid = "uuid:" + UUID;
        device.IP = SPEAKER_IP;
        device.Name = "Hall";
        device.devStatus = new DeviceProperty();
        // Gives F0E1D2C300001000800000226C004402 for this UUID.
        device.devStatus.uuid = UUID.replace("-", "").toUpperCase();
        DeviceService service = new DeviceService(device);
        DeviceServiceManager.getInstance().registerService(device.uuid, service);
        // Made current and selected as well as registered; tearDown undoes only the registration
        // and the application swap.
        app.setCurrentService(service);
        app.selectedDevice = device;
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        menu = new FragMenuContentLT();
        // commitNow adds the fragment synchronously, so its view exists before update is called.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commitNow();
        // The speaker's menu, as MenuSlideManager tells it for a speaker with Alexa.
        List<MenuSlideItem> items = new ArrayList<>();
        items.add(new MenuSlideItem(R.drawable.select_icon_menu_amazon, "Amazon Alexa", "Amazon"));
        MessageMenuObject message = new MessageMenuObject(MessageMenuType.TYPE_SUPPORT_MENU);
        message.setMessage(items);
        // update gets a null observable and a TYPE_SUPPORT_MENU message holding the one Alexa
        // item; idling then lets the list be built.
        menu.update(null, message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        DeviceServiceManager.getInstance().removeService(device.uuid);
        WAApplication.instance = savedApp;
        speaker.stop();
    }

    private void tapAlexa() {
        // The menu list is the last child of the first child of the fragment's root view.
        ViewGroup list = (ViewGroup) ((ViewGroup) menu.getView()).getChildAt(0);
        ListView menuList = (ListView) list.getChildAt(list.getChildCount() - 1);
        // Position 0 is the Alexa entry, the only item added in setUp; no item view is passed.
        menuList.performItemClick(null, 0, 0);
    }

    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.vfrag);
    }

    /** Waits (about 10 s at most) until a page of that class shows in R.id.vfrag. */
    private Fragment waitFor(Class<?> type) throws InterruptedException {
        // Ends early once the page is of the class and visible; if the limit runs out, the assert
        // below names whatever page was there.
        for (int i = 0; i < 400 && !(type.isInstance(page()) && page().isVisible()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One more idle lets work posted on the last round finish before the page is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(page()), type.isInstance(page()));
        return page();
    }

    private String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void aSignedInSpeakerShowsTheSignOutPageWhichSignsItOut() throws Exception {
        tapAlexa();
        // No Alexa state is set in this test, so the speaker answers with its default one, which
        // this test expects to lead to the sign-out page.
        Fragment page = waitFor(FragAmazonLogout.class);
        assertEquals("Hall", text(page, R.id.vdevice));
        page.getView().findViewById(R.id.vlogout).performClick();
        String signedOut = SkinStrings.getString("alexa_signed_out");
        // Polls for up to about 10 s until the state text becomes the skin's signed-out string.
        for (int i = 0; i < 400 && !signedOut.equals(text(page, R.id.vstate)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(signedOut, text(page, R.id.vstate));
        // The speaker's own Alexa state records the sign-out.
        assertEquals("not login", speaker.alexaState);
    }

    @Test
    public void aSpeakerNotSignedInShowsTheSignInPageOfItsProfile() throws Exception {
        speaker.alexaState = "not login";
        // "not login" together with a profile address leads to the sign-in page; the next test
        // leaves the address unset and gets the ready page.
        speaker.alexaProfileUrl = "http://127.0.44.2/alexa/link";
        tapAlexa();
        Fragment page = waitFor(FragAlexaSplash.class);
        Button signIn = page.getView().findViewById(R.id.vsignin);
        assertEquals(SkinStrings.getString("alexa_Sign_in_with_Amazon"), signIn.getText().toString());
        signIn.performClick();
        // The sign-in button opens the profile address as an ACTION_VIEW intent, read back from
        // the activity's shadow.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.44.2/alexa/link", opened.getDataString());
    }

    @Test
    public void aSpeakerWithNoProfileToSignInWithShowsTheReadyPage() throws Exception {
        speaker.alexaState = "not login";
        tapAlexa();
        Fragment page = waitFor(FragAmazonAlexaReadyInfo.class);
        assertEquals(SkinStrings.getString("alexa_ready"), text(page, R.id.vstate));
    }

    @Test
    public void noAnswerFromTheSpeakerShowsTheFailure() throws Exception {
        // Stopped before the tap, so the Alexa query gets no answer.
        speaker.stop();
        ReflectionHelpers.setField(WAApplication.instance, "lastDialogTime", 0L);
        tapAlexa();
        // Waits up to about 10 s for any toast to appear.
        for (int i = 0; i < 400 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The toast has its own view, and R.id.vtitle in it holds the message.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.vtitle);
        assertEquals(SkinStrings.getString("alexa_Fail"), text.getText().toString());
        // On failure no page is placed in R.id.vfrag.
        assertNull(page());
    }
}
