/*
 * Checks what each music source row on the browse page opens, based on what the selected speaker
 * reports as signed in. setUp starts a Speaker, swaps a fresh WAApplication, attached to
 * Robolectric's context, into WAApplication.instance, and registers a DeviceService for the
 * speaker as the current service and selected device. It then hosts FragMenuContentLT in a bare
 * FragmentActivity. Each test puts a JSON answer into speaker.users under a source's key, taps
 * that source's row, and polls until a page of the expected class shows in R.id.vfrag. Some tests
 * also check what each source's manager kept. tearDown restores the saved application instance and
 * stops the speaker.
 */
package com.galsaza.view.pagesmsccontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.deezer.DeezerManager;
import com.galsaza.action.iheartradio.IHeartRadioAccount;
import com.galsaza.action.qobuz.QobuzSession;
import com.galsaza.action.rhapsody.RhapsodyLoginStore;
import com.galsaza.action.tidal.MusicPlaybackHandler;
import com.galsaza.action.tidal.TidalLoginRouter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerLogin;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerMainContent;
import com.galsaza.view.pagesmsccontent.newiheartradio.NFragTabIndexPage;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzLogin;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzMainContent;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyLogin;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyMainContent;
import com.renlatra.auth.TidalContext;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmstidalui.page.FragTidalHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import standin.Speaker;

/**
 * The music sources of the browse page: a tapped source asks the selected speaker (the stand-in)
 * who is signed in to it, and its login or main page opens over the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicSourceLoginTest {
    private static final String UUID = "f0e1d2c3-0000-1000-8000-00226c0000d1";
    /** A loopback address of its own, so the speaker's ports stay free of other stand-ins. */
    private static final String SPEAKER_IP = "127.0.0.91";

    private Speaker speaker;
    private WAApplication savedApp;
    private DeviceItem device;
    private FragmentActivity activity;
    private FragMenuContentLT menu;

    @Before
    public void setUp() throws Exception {
        // Started first, so the speaker is listening before any row is tapped.
        speaker = new Speaker("Den", UUID, SPEAKER_IP, Speaker.UPNP_PORT, 18091).start();
        // Kept so tearDown can put the shared static instance back for later tests.
        savedApp = WAApplication.instance;
        WAApplication app = new WAApplication();
        // The app on Android's context, as Android attaches it, for its dialogs and toasts.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()));
        WAApplication.instance = app;
        // As the app's start does: the Tidal session keeps its user in the app's preferences.
        TidalContext.getInstance().init(app, new TidalLoginRouter());
        device = new DeviceItem();
        device.uuid = "uuid:" + UUID;
        device.IP = SPEAKER_IP;
        device.devStatus = new DeviceProperty();
        device.devStatus.uuid = UUID.replace("-", "").toUpperCase();
        // devInfoExt also carries the prefixed uuid.
        device.devInfoExt.setDeviceUUID(device.uuid);
        DeviceService service = new DeviceService(device);
        DeviceServiceManager.getInstance().registerService(device.uuid, service);
        app.setCurrentService(service);
        app.selectedDevice = device;
        // A plain FragmentActivity hosts the menu, so none of the main screen's pager is involved.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        menu = new FragMenuContentLT();
        // commitNow attaches the menu at once, so menu.getView() is ready for row().
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commitNow();
    }

    @After
    public void tearDown() {
        DeviceServiceManager.getInstance().removeService(device.uuid);
        WAApplication.instance = savedApp;
        speaker.stop();
    }

    private View row(String source) {
        // The first child of the menu's root is the list of source rows; every child is read as a
        // TextView.
        ViewGroup list = (ViewGroup) ((ViewGroup) menu.getView()).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (source.equals(((TextView) list.getChildAt(i)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // A missing row fails with the source's name rather than a null.
        throw new AssertionError("no row " + source);
    }

    private Fragment page() {
        // The container that source pages open in; it is null until one opens.
        return activity.getSupportFragmentManager().findFragmentById(R.id.vfrag);
    }

    /** Taps the source and waits until a page of the class shows (or the time is up). */
    private Fragment open(String source, Class<?> expected) throws InterruptedException {
        row(source).performClick();
        // At most 200 rounds of 25 ms, about 5 s. On timeout, whatever shows is returned, and the
        // caller's instanceof assert fails.
        for (int i = 0; i < 200 && !expected.isInstance(page()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One more idle so that pending transactions of the page just found are finished before
        // the caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return page();
    }

    /** Waits until the speaker was asked and its answer handled. */
    private void settle(String source) throws InterruptedException {
        row(source).performClick();
        // speaker.actions keeps earlier requests, so once one GetUserInfo is recorded this loop
        // ends at once on later calls, and only the rounds below wait.
        for (int i = 0; i < 200 && !speaker.actions.toString().contains("GetUserInfo"); i++) {
            Thread.sleep(25);
        }
        // Ten more rounds, about 250 ms, let the posted answer be handled on the main looper.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void tidalSignedInOnTheSpeakerOpensItsHome() throws Exception {
        // Tidal's answer carries tokens and a user id and no msg field, unlike the other sources'
        // answers.
        speaker.users.put("Tidal", "{\"access_token\":\"tok-1\",\"refresh_token\":\"r-1\",\"user_id\":\"7\"}");
        // The Tidal page is a RootFragment, which hosts FragTidalHome as its child.
        Fragment shown = open("TIDAL", RootFragment.class);
        assertTrue(String.valueOf(shown), shown instanceof RootFragment);
        // Identity, not equality: the page shown is the one MusicPlaybackHandler keeps.
        assertTrue(MusicPlaybackHandler.mainFragment == shown);
        // The child page is added by a transaction that is still pending until this runs.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown.getChildFragmentManager().getFragments().get(0) instanceof FragTidalHome);
        // The source list gives way to the page.
        assertEquals(View.GONE, ((ViewGroup) menu.getView()).getChildAt(0).getVisibility());
        assertTrue(row("TIDAL").isSelected());
    }

    @Test
    public void qobuzOpensTheLoginPageOrTheMainPageWithTheUserKept() throws Exception {
        // There is no Qobuz entry on the speaker yet, so the first tap opens the login page.
        assertTrue(open("Qobuz", FragQobuzLogin.class) instanceof FragQobuzLogin);
        speaker.users.put("Qobuz", "{\"msg\":\"Auto_Define\",\"user\":{\"id\":\"5\",\"login\":\"miles\"}}");
        // The same row tapped again after the speaker gains a user now opens the main page.
        assertTrue(open("Qobuz", FragQobuzMainContent.class) instanceof FragQobuzMainContent);
        assertEquals("miles", QobuzSession.getInstance().getUserInfo().login);
    }

    @Test
    public void deezerOpensTheLoginPageOrTheMainPageWithTheUserKept() throws Exception {
        assertTrue(open("Deezer", FragDeezerLogin.class) instanceof FragDeezerLogin);
        speaker.users.put("Deezer", "{\"msg\":\"Auto_Define\",\"user_name\":\"ann\"}");
        assertTrue(open("Deezer", FragDeezerMainContent.class) instanceof FragDeezerMainContent);
        assertEquals("ann", DeezerManager.getInstance().getUserInfo().user_name);
        assertTrue(row("Deezer").isSelected());
    }

    @Test
    public void iHeartRadioWithoutAUserOpensTheIndexPage() throws Exception {
        // No iHeartRadio entry on the speaker still opens the index page, not a login page.
        assertTrue(open("iHeartRadio", NFragTabIndexPage.class) instanceof NFragTabIndexPage);
        assertTrue(row("iHeartRadio").isSelected());
    }

    @Test
    public void napsterOpensTheMainPageWithTheLoginKeptForTheSpeaker() throws Exception {
        // The Napster row is answered under the speaker's "Rhapsody" key.
        speaker.users.put("Rhapsody", "{\"msg\":\"Auto_Define\",\"username\":\"lee\"}");
        assertTrue(open("Napster", FragRhapsodyMainContent.class) instanceof FragRhapsodyMainContent);
        // The store keeps the login per device, by the prefixed uuid and source name, and also as
        // the source's current user.
        assertEquals("lee", RhapsodyLoginStore.getInstance().getLogin(device.uuid, "Rhapsody").username);
        assertEquals("lee", RhapsodyLoginStore.getInstance().getUserInfo("Rhapsody").username);
        // A login that timed out on the speaker asks to sign in again.
        speaker.users.put("Rhapsody", "{\"msg\":\"action timeout\"}");
        // After the timeout answer, the same row now opens the login page.
        assertTrue(open("Napster", FragRhapsodyLogin.class) instanceof FragRhapsodyLogin);
    }

    @Test
    public void anAnswerWithoutAPageOrAFailureLeavesTheListAsItIs() throws Exception {
        // Deezer and iHeartRadio open nothing for a login that timed out or an unknown message.
        speaker.users.put("Deezer", "{\"msg\":\"action timeout\"}");
        settle("Deezer");
        speaker.users.put("iHeartRadio", "{\"msg\":\"busy\"}");
        settle("iHeartRadio");
        // Neither settled tap put a page into the container.
        assertNull(page());
        // Without an answer from the speaker, a toast tells of the failure.
        speaker.stop();
        // The speaker is stopped, so this request gets no answer.
        row("Napster").performClick();
        // Polls for the toast the same way open polls for a page, with the same cap of about 5 s.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(ShadowToast.getLatestToast() != null);
        assertNull(page());
        // The source list stays shown because no page took its place.
        assertEquals(View.VISIBLE, ((ViewGroup) menu.getView()).getChildAt(0).getVisibility());
        // A new Speaker on the same address replaces the stopped one, so tearDown has a running
        // speaker to stop.
        speaker = new Speaker("Den", UUID, SPEAKER_IP, Speaker.UPNP_PORT, 18091).start();
    }
}
