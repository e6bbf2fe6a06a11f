/*
 * Exercises the TuneIn entry of the speaker-supplied source menu on FragMenuContentLT, hosted
 * alone in a plain FragmentActivity. setUp starts a local Speaker on its own loopback address,
 * points TuneInLogin at a RemoteServer, installs a fresh WAApplication as the shared instance,
 * registers a DeviceService for the speaker and feeds the menu one "newTuneIn" item through
 * update. Each test taps that item and then checks for FragmentTuneInLogin in R.id.vfrag, the
 * tokens in TuneInPrefs, the revokes seen by the RemoteServer, or the failure toast. tearDown puts
 * back the saved application and base URL, so setUp must save them before replacing them.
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
import com.sdk.base.util.CipherUtils;
import com.skin.SkinStrings;
import com.zentalia.tuneIn.api.request.TuneInLogin;
import com.zentalia.tuneIn.bean.callback.RefreshTokenCallBack;
import com.zentalia.tuneIn.utils.TuneInPrefs;
import com.zentalia.tuneIn.view.account.FragmentTuneInLogin;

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
import java.util.Collections;
import java.util.List;

import standin.RemoteServer;
import standin.Speaker;

/**
 * The speaker menu's TuneIn entry ("newTuneIn") on the browse page: the selected speaker (the
 * stand-in) is asked who is signed in to TuneIn and AudioproLoginListener keeps its tokens or signs
 * the phone out, then the TuneIn page shows in R.id.vfrag.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakerMenuTuneInTest {
    /**
     * The device item prefixes this with "uuid:", and its devStatus uuid is this value with the
     * hyphens removed and letters uppercased.
     */
    private static final String UUID = "f0e1d2c3-0000-1000-8000-00226c004401";
    /** A loopback address of its own, so the speaker's ports stay free of other stand-ins. */
    private static final String SPEAKER_IP = "127.0.44.1";

    private Speaker speaker;
    private RemoteServer remote;
    /**
     * Saved in setUp and restored in tearDown because TuneInLogin.baseUrl and
     * WAApplication.instance are static and shared with other tests.
     */
    private String savedTuneInUrl;
    private WAApplication savedApp;
    private DeviceItem device;
    private FragmentActivity activity;
    private FragMenuContentLT menu;
    private String uuid;

    @Before
    public void setUp() throws Exception {
        // Started first so the speaker is listening before the menu entry is ever tapped.
        speaker = new Speaker("Porch", UUID, SPEAKER_IP, Speaker.UPNP_PORT).start();
        remote = new RemoteServer(0);
        savedTuneInUrl = TuneInLogin.baseUrl;
        // TuneIn account calls, including the revoke checked in noOneOnTheSpeakerSignsThePhoneOut,
        // now go to the RemoteServer.
        TuneInLogin.baseUrl = remote.url();
        savedApp = WAApplication.instance;
        WAApplication app = new WAApplication();
        // A WAApplication made with new has no base context, and attachBaseContext is protected on
        // ContextWrapper, so reflection attaches Robolectric's application to make the instance
        // work as a Context.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()));
        WAApplication.instance = app;
        device = new DeviceItem();
        device.uuid = "uuid:" + UUID;
        device.IP = SPEAKER_IP;
        device.devStatus = new DeviceProperty();
        // Trace: removing the four hyphens leaves 32 characters, uppercased; this string keys the
        // tokens in TuneInPrefs, and its first 16 characters are the key the speaker's tokens are
        // encrypted with.
        device.devStatus.uuid = UUID.replace("-", "").toUpperCase();
        uuid = device.devStatus.uuid;
        DeviceService service = new DeviceService(device);
        // The service is registered under device.uuid, which tearDown removes again, and then made
        // the current service with device as the selected speaker.
        DeviceServiceManager.getInstance().registerService(device.uuid, service);
        app.setCurrentService(service);
        app.selectedDevice = device;
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        menu = new FragMenuContentLT();
        // commitNow runs the transaction at once, so the menu has a view before update fills it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commitNow();
        // The speaker's music services, as MusicSourceManager lists new TuneIn.
        List<MenuSlideItem> items = new ArrayList<>();
        items.add(new MenuSlideItem(R.drawable.icon_browse_muzo2_tunein, SkinStrings.getString("content_TuneIn"), "newTuneIn"));
        MessageMenuObject message = new MessageMenuObject(MessageMenuType.TYPE_SUPPORT_MENU);
        message.setMessage(items);
        // update receives the one-item list wrapped in a MessageMenuObject of TYPE_SUPPORT_MENU;
        // the idle that follows lets the list be drawn.
        menu.update(null, message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        DeviceServiceManager.getInstance().removeService(device.uuid);
        WAApplication.instance = savedApp;
        TuneInLogin.baseUrl = savedTuneInUrl;
        remote.stop();
        speaker.stop();
    }

    private void tapTuneIn() {
        ViewGroup list = (ViewGroup) ((ViewGroup) menu.getView()).getChildAt(0);
        // The menu's ListView is the last child of the first child of the menu's root view;
        // position 0 is the only item, newTuneIn.
        ListView menuList = (ListView) list.getChildAt(list.getChildCount() - 1);
        menuList.performItemClick(null, 0, 0);
    }

    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.vfrag);
    }

    /** Taps the entry and waits (about 10 s at most) until the TuneIn page shows. */
    private Fragment open() throws InterruptedException {
        tapTuneIn();
        // Polls up to 400 rounds with a 25 ms sleep, about 10 s, idling the main looper each
        // round; the page must be both present and visible to stop early.
        for (int i = 0; i < 400 && !(page() instanceof FragmentTuneInLogin && page().isVisible()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One last idle runs whatever the final round posted; on timeout the caller's assertion
        // message prints whatever page() holds.
        shadowOf(Looper.getMainLooper()).idle();
        return page();
    }

    @Test
    public void theSpeakersTuneInTokensAreKeptAndTheTuneInPageShows() throws Exception {
        // The first 16 characters of the hyphen-free uppercased UUID, the key the phone must
        // decrypt the speaker's tokens with.
        String key = uuid.substring(0, 16);
        // The speaker's TuneIn entry is JSON whose token and refresh_token are encrypted; after
        // open they must come back in TuneInPrefs as plain acc-4 and ref-4.
        speaker.users.put("TuneIn", "{\"username\":\"ann\",\"token\":\"" + CipherUtils.encrypt("acc-4", key, activity)
                + "\",\"refresh_token\":\"" + CipherUtils.encrypt("ref-4", key, activity) + "\",\"expires_in\":3600}");
        assertTrue(String.valueOf(page()), open() instanceof FragmentTuneInLogin);
        RefreshTokenCallBack kept = TuneInPrefs.getToken(activity, uuid);
        assertEquals("acc-4", kept.getAuth().getAccess_token());
        assertEquals("ref-4", kept.getAuth().getRefresh_token());
    }

    @Test
    public void noOneOnTheSpeakerSignsThePhoneOut() throws Exception {
        // A token pair saved on the phone before the tap; with no TuneIn user on the speaker it
        // must be revoked and erased.
        RefreshTokenCallBack old = new RefreshTokenCallBack();
        old.setAuth(new RefreshTokenCallBack.AuthBean());
        old.getAuth().setAccess_token("acc-3");
        old.getAuth().setRefresh_token("ref-3");
        TuneInPrefs.saveToken(activity, uuid, old);
        assertTrue(String.valueOf(page()), open() instanceof FragmentTuneInLogin);
        // Exactly one revoke reaches the RemoteServer, and it carries the refresh token ref-3.
        assertEquals(Collections.singletonList("ref-3"), remote.revokedTokens);
        assertNull(TuneInPrefs.getToken(activity, uuid));
    }

    @Test
    public void noAnswerFromTheSpeakerShowsTheFailure() throws Exception {
        // With the speaker stopped, the question about its TuneIn user gets no answer.
        speaker.stop();
        // Zeroes lastDialogTime on the fresh application through reflection before the tap whose
        // failure toast is awaited.
        ReflectionHelpers.setField(WAApplication.instance, "lastDialogTime", 0L);
        tapTuneIn();
        for (int i = 0; i < 400 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The toast carries a custom view; its message sits in R.id.vtitle and must equal the skin
        // string newtuneIn_Fail.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.vtitle);
        assertEquals(SkinStrings.getString("newtuneIn_Fail"), text.getText().toString());
        // On this failure no page is placed in R.id.vfrag.
        assertNull(page());
    }
}
