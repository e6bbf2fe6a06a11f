/*
 * Checks the browse page's Prime row against the phone's own Amazon Music sign-in and the user the
 * speaker reports. setUp swaps in a fresh WAApplication with Amazon Music initialised and its
 * account cleared, registers the speaker as the selected device, and hosts FragMenuContentLT in a
 * bare FragmentActivity. The tests put the speaker's Prime answer together with tokens encrypted
 * under key, the first 16 characters of the device id, and then wait for the index page, the login
 * page or a failure toast. Sign-out and back navigation are covered too. tearDown clears the
 * account again and restores the saved application.
 */
package com.galsaza.view.pagesmsccontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.galsaza.action.prime.PrimePlayHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import com.skin.SkinStrings;
import com.zentalia.amazonmusic_library.bean.AMTokenBean;
import com.zentalia.amazonmusic_library.utils.AMAccountUtils;
import com.zentalia.amazonmusic_library.utils.AmazonMusicUtils;
import com.zentalia.amazonmusic_library.view.account.AMLogin;
import com.zentalia.amazonmusic_library.view.index.PrimeIndex;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Speaker;

/**
 * The browse page's Prime row: the selected speaker (the stand-in) is asked who is signed in to
 * Prime (AmazonLoginCallback); the phone's own sign-in decides between the index page and the
 * login page (AmazonTokenRunnable), and a token kept on the phone signs the speaker in.
 */
@RunWith(RobolectricTestRunner.class)
public class PrimeLoginTest {
    private static final String UUID = "f0e1d2c3-0000-1000-8000-00226c0000e3";
    /** A loopback address of its own, so the speaker's ports stay free of other stand-ins. */
    private static final String SPEAKER_IP = "127.0.0.213";

    private Speaker speaker;
    private WAApplication savedApp;
    private DeviceItem device;
    private FragmentActivity activity;
    private FragMenuContentLT menu;
    /**
     * The first 16 characters of devStatus.uuid, which prime() encrypts the tokens under.
     */
    private String key;

    @Before
    public void setUp() throws Exception {
        speaker = new Speaker("Loft", UUID, SPEAKER_IP, Speaker.UPNP_PORT).start();
        savedApp = WAApplication.instance;
        WAApplication app = new WAApplication();
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()));
        WAApplication.instance = app;
        // As the app's start does when Amazon Music is on.
        AmazonMusicUtils.init(app, new PrimePlayHelper());
        // Clears any phone sign-in a previous test left in the shared preferences.
        AMAccountUtils.clearAccount(app);
        device = new DeviceItem();
        device.uuid = "uuid:" + UUID;
        device.IP = SPEAKER_IP;
        device.devStatus = new DeviceProperty();
        device.devStatus.uuid = UUID.replace("-", "").toUpperCase();
        // "F0E1D2C300001000800000226C0000E3" gives "F0E1D2C300001000".
        key = device.devStatus.uuid.substring(0, 16);
        DeviceService service = new DeviceService(device);
        DeviceServiceManager.getInstance().registerService(device.uuid, service);
        app.setCurrentService(service);
        app.selectedDevice = device;
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        menu = new FragMenuContentLT();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commitNow();
    }

    @After
    public void tearDown() {
        DeviceServiceManager.getInstance().removeService(device.uuid);
        AMAccountUtils.clearAccount(WAApplication.instance);
        WAApplication.instance = savedApp;
        speaker.stop();
    }

    private View primeRow() {
        // The first child of the menu's root is the list of source rows; rows that are not
        // TextViews are skipped.
        ViewGroup list = (ViewGroup) ((ViewGroup) menu.getView()).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof TextView && "Prime".equals(((TextView) list.getChildAt(i)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no Prime row");
    }

    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.vfrag);
    }

    /** Taps Prime and waits until a page of the class shows (or the time is up). */
    private Fragment open(Class<?> expected) throws InterruptedException {
        primeRow().performClick();
        // At most 200 rounds of 25 ms, about 5 s. On timeout, whatever shows is returned, and the
        // caller's assert fails.
        for (int i = 0; i < 200 && !expected.isInstance(page()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return page();
    }

    private String prime(String username, String accessToken, String refreshToken) {
        // Builds the speaker's answer with both tokens encrypted as the app expects them. The
        // values are pasted into the JSON as they are, so they must hold no quote.
        return "{\"username\":\"" + username + "\",\"token\":\"" + AMAccountUtils.encrypt(accessToken, key, activity)
                + "\",\"refresh_token\":\"" + AMAccountUtils.encrypt(refreshToken, key, activity) + "\",\"expires_in\":3600}";
    }

    @Test
    public void theSpeakersPrimeUserAsThePhonesOpensTheIndexWithItsTokens() throws Exception {
        AMAccountUtils.saveUserName(activity, "amy");
        // The same user on the speaker as on the phone.
        speaker.users.put("Prime", prime("amy", "acc-1", "ref-1"));
        assertTrue(String.valueOf(page()), open(PrimeIndex.class) instanceof PrimeIndex);
        AMAccountUtils.reset();
        AMTokenBean token = AMAccountUtils.getToken(activity);
        // The phone now keeps the tokens decrypted from the speaker's answer.
        assertEquals("acc-1", token.getAccess_token());
        assertEquals("ref-1", token.getRefresh_token());
        assertEquals(3600, token.getExpires_in());
        // The source list gives way to the page.
        assertEquals(View.GONE, ((ViewGroup) menu.getView()).getChildAt(0).getVisibility());
        assertTrue(primeRow().isSelected());
    }

    @Test
    public void anotherUserOnTheSpeakerOpensTheLoginAndForgetsThePhonesToken() throws Exception {
        AMAccountUtils.saveUserName(activity, "amy");
        AMTokenBean kept = new AMTokenBean();
        kept.setAccess_token("old");
        AMAccountUtils.saveToken(activity, kept);
        // The speaker reports "bob" while the phone is signed in as "amy".
        speaker.users.put("Prime", prime("bob", "acc-2", "ref-2"));
        assertTrue(open(AMLogin.class) instanceof AMLogin);
        AMAccountUtils.reset();
        // The mismatch dropped the phone's kept token.
        assertNull(AMAccountUtils.getToken(activity));
    }

    @Test
    public void noOneOnTheSpeakerOpensTheLoginOrSignsInWithTheTokenKeptOnThePhone() throws Exception {
        // Neither the speaker nor the phone has a user, so the login page opens.
        assertTrue(open(AMLogin.class) instanceof AMLogin);
        // With a token kept on the phone, the speaker is signed in with it and the index opens.
        AMAccountUtils.saveUserName(activity, "amy");
        AMTokenBean kept = new AMTokenBean();
        kept.setAccess_token("acc-3");
        kept.setRefresh_token("ref-3");
        kept.setExpires_in(60);
        AMAccountUtils.saveToken(activity, kept);
        assertTrue(open(PrimeIndex.class) instanceof PrimeIndex);
        // The speaker received a setPrimeToken command naming the phone's user.
        assertTrue(speaker.commands.toString(), speaker.commands.toString().contains("setPrimeToken:username=amy:token="));
        // The speaker now answers that user, with the tokens that decrypt to the phone's.
        AMAccountUtils.clearToken();
        // Counted before the tap, so exactly one new GetUserInfo request can be checked after it.
        int asked = askedCount();
        primeRow().performClick();
        // Waits until the token comes back from the speaker's answer, after clearToken removed it.
        for (int i = 0; i < 200 && AMAccountUtils.getToken(activity) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(asked + 1, askedCount());
        assertTrue(page() instanceof PrimeIndex);
        AMAccountUtils.reset();
        assertEquals("acc-3", AMAccountUtils.getToken(activity).getAccess_token());
    }

    @Test
    public void aShortDeviceIdOrNoAnswerFromTheSpeakerShowsTheFailure() throws Exception {
        speaker.users.put("Prime", prime("amy", "acc-4", "ref-4"));
        // An 8-character id is shorter than the 16 characters key is cut from, and it leads to the
        // failure toast.
        device.devStatus.uuid = "F0E1D2C3";
        primeRow().performClick();
        waitForToast();
        assertEquals(SkinStrings.getString("primemusic_primemusic_Fail"), toastText());
        assertNull(page());
        // Clears the first toast, so the wait below sees only the new one.
        ShadowToast.reset();
        // The full id is restored, so only the missing answer causes the second failure.
        device.devStatus.uuid = UUID.replace("-", "").toUpperCase();
        speaker.stop();
        primeRow().performClick();
        waitForToast();
        assertEquals(SkinStrings.getString("primemusic_primemusic_Fail"), toastText());
        assertNull(page());
    }

    @Test
    public void signOutOnTheIndexSignsTheSpeakerOutAndShowsTheSignInPage() throws Exception {
        AMAccountUtils.saveUserName(activity, "amy");
        speaker.users.put("Prime", prime("amy", "acc-5", "ref-5"));
        assertTrue(open(PrimeIndex.class) instanceof PrimeIndex);

        // The index page's logout control opens a confirmation dialog.
        page().getView().findViewById(R.id.prime_index_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's button is found by its text among the views that have click listeners.
        clickable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), SkinStrings.getString("primemusic_primemusic_logout")).performClick();
        // Polls until the speaker has dropped its Prime user.
        for (int i = 0; i < 200 && speaker.users.containsKey("Prime"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(speaker.users.containsKey("Prime"));
        assertTrue(String.valueOf(page()), page() instanceof AMLogin);
        AMAccountUtils.reset();
        assertNull(AMAccountUtils.getToken(activity));
    }

    @Test
    public void backFromASourcesPageShowsTheSourceListAgain() throws Exception {
        assertTrue(open(AMLogin.class) instanceof AMLogin);
        View sources = ((ViewGroup) menu.getView()).getChildAt(0);
        assertEquals(View.GONE, sources.getVisibility());

        // Back closes the source page instead of the activity, as the isFinishing check below
        // confirms.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, sources.getVisibility());
        assertNull(page());
        assertFalse(primeRow().isSelected());
        assertFalse(activity.isFinishing());
        // Another source (or the same) can be picked again.
        assertTrue(open(AMLogin.class) instanceof AMLogin);
    }

    private static View clickable(View view, String text) {
        // Depth-first; unlike a visibility check, this matches any TextView that has a click
        // listener and exactly this text.
        if (view.hasOnClickListeners() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private int askedCount() {
        int n = 0;
        // Iterates under the list's lock, so an entry added meanwhile does not disturb the loop.
        synchronized (speaker.actions) {
            for (String action : speaker.actions) {
                // Counts every recorded GetUserInfo request, across all sources.
                if (action.endsWith("GetUserInfo")) {
                    n++;
                }
            }
        }
        return n;
    }

    private String toastText() {
        // The app's toast uses a custom view, whose text sits in R.id.vtitle.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.vtitle)).getText().toString();
    }

    /** Waits for the toast; the app shows none within 2 s of its start or of the last one. */
    private void waitForToast() throws InterruptedException {
        // Zeroing lastDialogTime lifts the 2 s wait, so the next failure toast can show at once.
        ReflectionHelpers.setField(WAApplication.instance, "lastDialogTime", 0L);
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
