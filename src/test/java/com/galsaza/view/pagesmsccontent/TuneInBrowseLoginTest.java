/*
 * Runs the browse page's TuneIn row end to end with a local Speaker on its own loopback address
 * and a RemoteServer serving TuneInLogin's baseUrl. setUp installs a fresh WAApplication, gives
 * TuneInManager a TuneInListenerImpl, registers a DeviceService for the speaker and hosts
 * FragMenuContentLT alone in a FragmentActivity. Tests reach the TuneIn page through open, then
 * tap and state walk the R.id.tunein_list rows and read R.id.tunein_state, each waiting through
 * until. Checks land on the speaker's queues, commands and users, on TuneInPrefs and on the
 * RemoteServer's revoked tokens; tearDown restores or resets each static the tests change.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.tuneIn.TuneInListenerImpl;
import com.galsaza.adapter.AlbumListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.radiotune.FragCustomRadioTuneIn;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import com.sdk.base.util.CipherUtils;
import com.skin.SkinStrings;
import com.zentalia.tuneIn.api.request.TuneInLogin;
import com.zentalia.tuneIn.bean.callback.RefreshTokenCallBack;
import com.zentalia.tuneIn.manager.TuneInManager;
import com.zentalia.tuneIn.util.TuneInConfig;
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

import java.util.Collections;
import java.util.function.BooleanSupplier;

import config.FeatureFlags;
import standin.RemoteServer;
import standin.Speaker;

/**
 * The browse page's TuneIn row: the selected speaker (the stand-in) is asked who is signed in to
 * TuneIn and LtLoginListener keeps the speaker's tokens on the phone, or signs the phone out
 * (TuneIn's revoke on the remote stand-in), and puts the TuneIn page in R.id.vfrag. The page lists
 * TuneIn's directory from the remote stand-in (FragTuneInIndex), plays a station on the speaker,
 * signs in on the phone, opens the custom radio; the alarm picker's TuneIn page picks alarm music.
 */
@RunWith(RobolectricTestRunner.class)
public class TuneInBrowseLoginTest {
    private static final String UUID = "f0e1d2c3-0000-1000-8000-00226c0000e4";
    /** A loopback address of its own, so the speaker's ports stay free of other stand-ins. */
    private static final String SPEAKER_IP = "127.0.0.214";

    private Speaker speaker;
    private RemoteServer remote;
    private String savedTuneInUrl;
    /**
     * Saved because noOneOnTheSpeakerSignsThePhoneOutAndForgetsItsTokens turns
     * FeatureFlags.muzoStyle on.
     */
    private boolean savedMuzo;
    private WAApplication savedApp;
    private DeviceItem device;
    private FragmentActivity activity;
    private FragMenuContentLT menu;
    private String uuid;

    @Before
    public void setUp() throws Exception {
        speaker = new Speaker("Attic", UUID, SPEAKER_IP, Speaker.UPNP_PORT).start();
        remote = new RemoteServer(0);
        savedTuneInUrl = TuneInLogin.baseUrl;
        TuneInLogin.baseUrl = remote.url();
        savedMuzo = FeatureFlags.muzoStyle;
        savedApp = WAApplication.instance;
        WAApplication app = new WAApplication();
        // attachBaseContext is protected on ContextWrapper, so reflection gives the hand-built
        // application Robolectric's context before it becomes WAApplication.instance.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()));
        WAApplication.instance = app;
        // The TuneIn pages' listener, as WAApplication.onCreate hands it over.
        TuneInManager.init(app, new TuneInListenerImpl());
        device = new DeviceItem();
        device.uuid = "uuid:" + UUID;
        device.IP = SPEAKER_IP;
        device.devStatus = new DeviceProperty();
        device.devStatus.uuid = UUID.replace("-", "").toUpperCase();
        // The hyphen-free uppercased UUID, 32 characters: it keys the tokens in TuneInPrefs, and
        // its first 16 characters are the encryption key used in signInOnTheSpeaker.
        uuid = device.devStatus.uuid;
        DeviceService service = new DeviceService(device);
        DeviceServiceManager.getInstance().registerService(device.uuid, service);
        app.setCurrentService(service);
        app.selectedDevice = device;
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        menu = new FragMenuContentLT();
        // commitNow attaches the menu at once so tuneInRow can read its view.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commitNow();
    }

    @After
    public void tearDown() {
        DeviceServiceManager.getInstance().removeService(device.uuid);
        WAApplication.instance = savedApp;
        TuneInLogin.baseUrl = savedTuneInUrl;
        FeatureFlags.muzoStyle = savedMuzo;
        // alarmMode is set back to false rather than to a saved value, and the listener given to
        // TuneInManager in setUp is cleared.
        TuneInConfig.alarmMode = false;
        TuneInManager.listener = null;
        remote.stop();
        speaker.stop();
    }

    private View tuneInRow() {
        // Browse rows are the TextView children of the first child of the menu's root; the one
        // reading TuneIn is returned, and its absence fails the test.
        ViewGroup list = (ViewGroup) ((ViewGroup) menu.getView()).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof TextView && "TuneIn".equals(((TextView) list.getChildAt(i)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no TuneIn row");
    }

    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.vfrag);
    }

    /** Taps TuneIn and waits until the TuneIn page shows (or the time is up). */
    private Fragment open() throws InterruptedException {
        tuneInRow().performClick();
        // Up to 200 rounds of 25 ms, about 5 s; it stops as soon as a FragmentTuneInLogin is
        // present, visible or not.
        for (int i = 0; i < 200 && !(page() instanceof FragmentTuneInLogin); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return page();
    }

    private void until(BooleanSupplier done) throws InterruptedException {
        // Checks done before each idle, for at most 200 rounds of 25 ms; the extra idle after the
        // loop runs what the last round posted. A timeout returns quietly, so callers assert
        // afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View shown(View v, int id) {
        // isShown is false when the view or any ancestor is hidden, so a hidden view cuts off its
        // whole subtree; a list under a page that is not showing is skipped even though it has the
        // id.
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the row of that title on the TuneIn page showing in the activity, once it is listed. */
    private void tap(FragmentActivity host, String title) throws InterruptedException {
        // A one-element array because the lambda cannot assign a local; if two rows share the
        // title, the last one wins.
        final int[] row = {-1};
        until(() -> {
            ListView list = (ListView) shown(host.getWindow().getDecorView(), R.id.tunein_list);
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                // Rows are matched on the AlbumListAdapter's album titles over the whole adapter
                // count, not on the row views currently drawn.
                if (((AlbumListAdapter) list.getAdapter()).getAlbums().get(i).title.equals(title)) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        assertTrue("no row " + title, row[0] >= 0);
        ((ListView) shown(host.getWindow().getDecorView(), R.id.tunein_list)).performItemClick(null, row[0], row[0]);
        // Idle so the tap's page change or playback request runs before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String state() throws InterruptedException {
        // Waits until the status line is shown and no longer reads tunein_Loading, so the text
        // returned is the settled one, such as tunein_No_content for an empty level.
        until(() -> shown(activity.getWindow().getDecorView(), R.id.tunein_state) != null
                && !((TextView) shown(activity.getWindow().getDecorView(), R.id.tunein_state)).getText().toString()
                .equals(activity.getString(R.string.tunein_Loading)));
        return ((TextView) shown(activity.getWindow().getDecorView(), R.id.tunein_state)).getText().toString();
    }

    private void signInOnTheSpeaker() {
        // Same key as in the tests: the first 16 characters of the hyphen-free uppercased UUID.
        String key = uuid.substring(0, 16);
        speaker.users.put("TuneIn", "{\"username\":\"tia\",\"token\":\"" + CipherUtils.encrypt("acc-1", key, activity)
                + "\",\"refresh_token\":\"" + CipherUtils.encrypt("ref-1", key, activity) + "\",\"expires_in\":3600}");
    }

    @Test
    public void theTuneInPageListsTheDirectoryAndAStationTappedPlaysOnTheSpeaker() throws Exception {
        signInOnTheSpeaker();
        open();
        tap(activity, "Local Radio");
        tap(activity, "Harbour FM");
        // Playback goes to the speaker, whose CurrentQueue must then hold the station's Tune.ashx
        // address with id s24901.
        until(() -> speaker.queues.containsKey("CurrentQueue"));
        assertTrue(speaker.queues.get("CurrentQueue"), speaker.queues.get("CurrentQueue").contains("Tune.ashx?id=s24901"));
    }

    @Test
    public void aProgramShowsItsDescriptionAnEmptyLevelSaysSoAndAMissingOneFails() throws Exception {
        signInOnTheSpeaker();
        open();
        tap(activity, "Talk");
        tap(activity, "Morning Tide");
        // Talk then Morning Tide opens a program whose description is awaited in
        // R.id.tunein_detail.
        until(() -> shown(activity.getWindow().getDecorView(), R.id.tunein_detail) != null);
        assertEquals("The harbour's morning talk show.",
                ((TextView) shown(activity.getWindow().getDecorView(), R.id.tunein_detail)).getText().toString());
        // Two back presses leave the program before Music is tapped.
        activity.onBackPressed();
        activity.onBackPressed();
        tap(activity, "Music");
        tap(activity, "Jazz");
        // Jazz is an empty level, so the settled status is tunein_No_content.
        assertEquals(activity.getString(R.string.tunein_No_content), state());
        activity.onBackPressed();
        tap(activity, "Retired");
        // After one more back press, Retired is a level that fails to load, so the status reads
        // the skin string newtuneIn_Fail.
        assertEquals(SkinStrings.getString("newtuneIn_Fail"), state());
    }

    @Test
    public void signingInOnThePhoneSendsTheTokensToTheSpeakerAndListsTheDirectory() throws Exception {
        // signInOnTheSpeaker is not called, so the speaker holds no TuneIn user and the test waits
        // for the login form.
        open();
        View root = activity.getWindow().getDecorView();
        until(() -> shown(root, R.id.tunein_login_form) != null);
        ((EditText) shown(root, R.id.tunein_username)).setText("tia");
        ((EditText) shown(root, R.id.tunein_password)).setText("radio-1");
        shown(root, R.id.tunein_login).performClick();
        // Tapping Music doubles as the wait for sign-in to finish, because tap waits until the
        // directory lists that row.
        tap(activity, "Music");
        assertEquals("acc-tia", TuneInPrefs.getToken(activity, uuid).getAuth().getAccess_token());
        // The speaker must have received a setTuneinToken command; only the start of the command
        // is matched.
        assertTrue(speaker.commands.toString(), speaker.commands.stream().anyMatch(c -> c.startsWith("setTuneinToken:username=tunein")));
    }

    @Test
    public void theCustomRadioPlaysTheAddressTyped() throws Exception {
        signInOnTheSpeaker();
        open();
        until(() -> shown(activity.getWindow().getDecorView(), R.id.tunein_custom) != null);
        shown(activity.getWindow().getDecorView(), R.id.tunein_custom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The custom radio button replaces the page in R.id.vfrag with FragCustomRadioTuneIn.
        assertTrue(String.valueOf(page()), page() instanceof FragCustomRadioTuneIn);
        View root = page().getView();
        ((EditText) root.findViewById(R.id.tunein_custom_url)).setText("http://stream.loft/live");
        ((EditText) root.findViewById(R.id.tunein_custom_name)).setText("Loft Live");
        root.findViewById(R.id.tunein_custom_play).performClick();
        until(() -> speaker.queues.containsKey("CurrentQueue"));
        // The typed address, not a directory entry, must reach the speaker's CurrentQueue.
        assertTrue(speaker.queues.get("CurrentQueue"), speaker.queues.get("CurrentQueue").contains("http://stream.loft/live"));
    }

    @Test
    public void theAlarmPickersTuneInPageMakesAStationTheAlarmsMusic() throws Exception {
        // The alarm picker is a separate activity opened with MusicSourceType TuneIn, so tap
        // searches its decor view instead of activity's; the chosen station becomes the alarm
        // context and the picker finishes.
        AlarmMusicSelectActivity picker = Robolectric.buildActivity(AlarmMusicSelectActivity.class,
                new Intent().putExtra("MusicSourceType", "TuneIn")).setup().get();
        tap(picker, "Local Radio");
        tap(picker, "City Jazz 88");
        assertEquals("City Jazz 88", AlbumInfoManager.getInstance().getAlarmContext().getName());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void theSpeakersTuneInTokensAreKeptOnThePhoneAndTheTuneInPageShows() throws Exception {
        String key = uuid.substring(0, 16);
        speaker.users.put("TuneIn", "{\"username\":\"tia\",\"token\":\"" + CipherUtils.encrypt("acc-1", key, activity)
                + "\",\"refresh_token\":\"" + CipherUtils.encrypt("ref-1", key, activity) + "\",\"expires_in\":3600}");
        assertTrue(String.valueOf(page()), open() instanceof FragmentTuneInLogin);
        RefreshTokenCallBack kept = TuneInPrefs.getToken(activity, uuid);
        assertEquals("acc-1", kept.getAuth().getAccess_token());
        assertEquals("ref-1", kept.getAuth().getRefresh_token());
        // Outside muzo style the source list stays under the page.
        assertEquals(View.VISIBLE, ((ViewGroup) menu.getView()).getChildAt(0).getVisibility());
    }

    @Test
    public void noOneOnTheSpeakerSignsThePhoneOutAndForgetsItsTokens() throws Exception {
        // muzoStyle is turned on before open, so the page takes the place of the source list,
        // checked as GONE at the end.
        FeatureFlags.muzoStyle = true;
        RefreshTokenCallBack old = new RefreshTokenCallBack();
        old.setAuth(new RefreshTokenCallBack.AuthBean());
        old.getAuth().setAccess_token("acc-0");
        old.getAuth().setRefresh_token("ref-0");
        TuneInPrefs.saveToken(activity, uuid, old);
        assertTrue(open() instanceof FragmentTuneInLogin);
        // Exactly one revoke reaches the RemoteServer, carrying the refresh token ref-0, and the
        // phone's saved token is gone afterwards.
        assertEquals(Collections.singletonList("ref-0"), remote.revokedTokens);
        assertNull(TuneInPrefs.getToken(activity, uuid));
        // In muzo style the page takes the place of the source list.
        assertEquals(View.GONE, ((ViewGroup) menu.getView()).getChildAt(0).getVisibility());
    }

    @Test
    public void noAnswerFromTheSpeakerShowsTheFailure() throws Exception {
        speaker.stop();
        // Zeroes lastDialogTime on the fresh application through reflection before the tap whose
        // failure toast is awaited.
        ReflectionHelpers.setField(WAApplication.instance, "lastDialogTime", 0L);
        tuneInRow().performClick();
        // Same 200-round budget as until, but the wait ends on the first toast instead of a page.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.vtitle);
        assertEquals(SkinStrings.getString("newtuneIn_Fail"), text.getText().toString());
        // When the speaker does not answer, nothing is placed in R.id.vfrag.
        assertNull(page());
    }
}
