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
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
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

import java.util.Collections;

import config.FeatureFlags;
import standin.RemoteServer;
import standin.Speaker;

/**
 * The browse page's TuneIn row: the selected speaker (the stand-in) is asked who is signed in to
 * TuneIn and LtLoginListener keeps the speaker's tokens on the phone, or signs the phone out
 * (TuneIn's revoke on the remote stand-in), and puts the TuneIn page in R.id.vfrag.
 */
@RunWith(RobolectricTestRunner.class)
public class TuneInBrowseLoginTest {
    private static final String UUID = "f0e1d2c3-0000-1000-8000-00226c0000e4";
    /** A loopback address of its own, so the speaker's ports stay free of other stand-ins. */
    private static final String SPEAKER_IP = "127.0.0.214";

    private Speaker speaker;
    private RemoteServer remote;
    private String savedTuneInUrl;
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
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()));
        WAApplication.instance = app;
        device = new DeviceItem();
        device.uuid = "uuid:" + UUID;
        device.IP = SPEAKER_IP;
        device.devStatus = new DeviceProperty();
        device.devStatus.uuid = UUID.replace("-", "").toUpperCase();
        uuid = device.devStatus.uuid;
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
        WAApplication.instance = savedApp;
        TuneInLogin.baseUrl = savedTuneInUrl;
        FeatureFlags.muzoStyle = savedMuzo;
        remote.stop();
        speaker.stop();
    }

    private View tuneInRow() {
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
        for (int i = 0; i < 200 && !(page() instanceof FragmentTuneInLogin); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return page();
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
        FeatureFlags.muzoStyle = true;
        RefreshTokenCallBack old = new RefreshTokenCallBack();
        old.setAuth(new RefreshTokenCallBack.AuthBean());
        old.getAuth().setAccess_token("acc-0");
        old.getAuth().setRefresh_token("ref-0");
        TuneInPrefs.saveToken(activity, uuid, old);
        assertTrue(open() instanceof FragmentTuneInLogin);
        assertEquals(Collections.singletonList("ref-0"), remote.revokedTokens);
        assertNull(TuneInPrefs.getToken(activity, uuid));
        // In muzo style the page takes the place of the source list.
        assertEquals(View.GONE, ((ViewGroup) menu.getView()).getChildAt(0).getVisibility());
    }

    @Test
    public void noAnswerFromTheSpeakerShowsTheFailure() throws Exception {
        speaker.stop();
        ReflectionHelpers.setField(WAApplication.instance, "lastDialogTime", 0L);
        tuneInRow().performClick();
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.vtitle);
        assertEquals(SkinStrings.getString("newtuneIn_Fail"), text.getText().toString());
        assertNull(page());
    }
}
