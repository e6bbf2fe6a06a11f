/*
 * Carries a speaker from discovery to the alarm's music choice. The SpeakerOnNetwork rule provides
 * a Speaker on a loopback address, and SpeakerDiscoveryTest.awaitDevice waits for the app to find
 * it. A tap and a long press on its row on MusicContentPagersActivity make it the selected and the
 * last device. AlarmSettingMainActivity then lists the services that speaker offers. Deezer leads
 * through AlarmMusicSelectActivity to Deezer's sign-in and back with a choice. iHeartRadio's
 * hasLogin extra follows the account saved in IHeartRadioAccount under the speaker's uuid.
 */
package com.galsaza.view.alarm;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.iheartradio.IHeartRadioAccount;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.service.SpeakerDiscoveryTest;
import com.galsaza.service.SpeakerOnNetwork;
import com.galsaza.view.alarm.bean.MusicSourceItem;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.SpeakersPageTest;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerLogin;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The alarm page of the speaker found: the music services it offers, one of them opened to choose the music. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class, instrumentedPackages = "com.galsaza.appstart")
public class AlarmSourcesTest {
    /**
     * Being a rule, it is set up before each test and torn down after it; the test reaches its
     * Speaker through the next field.
     */
    @Rule
    public final SpeakerOnNetwork network = new SpeakerOnNetwork("Bedroom", "f0e1d2c3-0000-1000-8000-00226c001103", "127.0.11.3");
    /**
     * Field initialisers run in order, so network already exists when its speaker is read here.
     */
    private final Speaker speaker = network.speaker;

    @After
    public void tearDown() {
        // Clears the selected speaker and stops the services the application started.
        WAApplication.instance.selectedDevice = null;
        WAApplication.instance.stopAllServices();
    }

    /**
     * Polls done up to 250 times with 20 ms pauses, about five seconds, draining the main looper
     * between checks. It returns without failing, so the caller asserts afterwards.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void theSpeakersServicesAreListedAndOneOpensItsMusicForTheAlarm() throws Exception {
        // The lookup key is the speaker's uuid with "uuid:" in front.
        DeviceItem found = SpeakerDiscoveryTest.awaitDevice("uuid:" + speaker.uuid, true);
        assertNotNull(found);
        // Picked on the main screen's speakers page: a tap selects it, a long press makes it the last speaker.
        MusicContentPagersActivity main = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Finds the speaker's row by its name in the activity's view tree.
        View row = SpeakersPageTest.row((ViewGroup) main.getWindow().getDecorView(), "Bedroom");
        row.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertSame(found, WAApplication.instance.selectedDevice);
        row.performLongClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertSame(found, WAApplication.instance.lastDevice);
        // Built without an intent, the alarm page takes its speaker from the application, where
        // both device fields now hold it.
        ActivityController<AlarmSettingMainActivity> controller = Robolectric.buildActivity(AlarmSettingMainActivity.class).setup();
        AlarmSettingMainActivity alarm = controller.get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListView sources = alarm.findViewById(R.id.alarm_sources);
        List<String> types = new ArrayList<>();
        for (int i = 0; i < sources.getCount(); i++) {
            types.add(((MusicSourceItem) sources.getItemAtPosition(i)).getSourceType());
        }
        // containsAll checks only that these five are present, not their order or other entries.
        // The list's text serves as the failure message.
        assertTrue(types.toString(), types.containsAll(java.util.Arrays.asList("iHeartRadio", "Rhapsody", "Tidal", "TuneIn", "Deezer")));

        // Deezer: the speaker offers it, so its music page asks the speaker for its user and,
        // with none signed in, opens Deezer's sign-in.
        Shadows.shadowOf(sources).performItemClick(types.indexOf("Deezer"));
        Intent next = Shadows.shadowOf(alarm).getNextStartedActivity();
        assertEquals("Deezer", next.getStringExtra("MusicSourceType"));
        // The alarm page is paused as it would be under the music page, so that resuming it later
        // picks up the choice.
        controller.pause();
        AlarmMusicSelectActivity music = Robolectric.buildActivity(AlarmMusicSelectActivity.class, next).setup().get();
        // The sign-in appears only after the speaker has answered the user query, so the test
        // waits for it instead of checking at once.
        idleUntil(() -> music.getSupportFragmentManager().findFragmentById(R.id.vfrag) instanceof FragDeezerLogin);
        assertTrue(music.getSupportFragmentManager().findFragmentById(R.id.vfrag) instanceof FragDeezerLogin);

        // The music chosen there comes back to the alarm page.
        AlarmContextItem chosen = new AlarmContextItem("Deezer", null);
        chosen.setName("Wake Up Mix");
        // onAlarmItemSelected passes the choice on and finishes the music page.
        music.onAlarmItemSelected(chosen);
        assertTrue(music.isFinishing());
        controller.resume();
        assertEquals("Wake Up Mix", ((TextView) alarm.findViewById(R.id.alarm_music)).getText().toString());
        // Emptying AlbumInfoManager keeps the Deezer choice from carrying into the iHeartRadio
        // steps.
        AlbumInfoManager.getInstance().clear();

        // iHeartRadio opens its music, not its sign-in, for a user the speaker reported (as its
        // browse page row keeps it).
        Shadows.shadowOf(sources).performItemClick(types.indexOf("iHeartRadio"));
        // No account has been saved yet, so hasLogin must be false. The default of true makes a
        // missing extra fail this check.
        assertFalse(Shadows.shadowOf(alarm).getNextStartedActivity().getBooleanExtra("hasLogin", true));
        NIHeartRadioGetUserInfoItem user = new NIHeartRadioGetUserInfoItem();
        user.msg = IHeartRadioAccount.MSG_LOGGED_IN;
        // The logged-in user info is stored under the speaker's uuid, which is what the next click
        // reads.
        IHeartRadioAccount.getInstance().saveUserInfo(user, found.uuid);
        Shadows.shadowOf(sources).performItemClick(types.indexOf("iHeartRadio"));
        // The default is false here, so only an explicit true passes.
        assertTrue(Shadows.shadowOf(alarm).getNextStartedActivity().getBooleanExtra("hasLogin", false));
    }
}
