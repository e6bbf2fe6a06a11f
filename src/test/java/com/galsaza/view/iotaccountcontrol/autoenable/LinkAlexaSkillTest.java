/*
 * Follows the pages shown after a skill is linked, hosted in AccountLoginActivity with a saved
 * account and FeatureFlags.isAlexaHomeProject switched on. showLinked puts a
 * FragLinkAlexaSkillSuccess on screen with the skill's example phrases and the device. done()
 * presses its link button to reach FragLinkAlexaSkillCongratulations. Pressing that page's Done
 * button either closes the activity or opens RenameActivity after a background bind. The flag and
 * the account service are static state, so tearDown switches the flag off and stops the
 * RemoteServer, any Speaker and the app services.
 */
package com.galsaza.view.iotaccountcontrol.autoenable;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.action.iotaccountcontrol.IotAccountService;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.zentalia.setup.RenameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import config.FeatureFlags;
import standin.RemoteServer;
import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The pages after an Alexa skill is linked, on the account page that sign-in opens: the phrases to
 * say, then Done binds the speaker to the account and checks its name among the account's cloud
 * devices (the IoT cloud stand-in), opening the rename page on a clash.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class LinkAlexaSkillTest {
    private static final String ADDRESS = "127.0.0.13";
    private RemoteServer cloud;
    private Speaker speaker;
    private AccountLoginActivity activity;

    @Before
    public void setUp() throws Exception {
        cloud = new RemoteServer(0);
        IotAccountService.Companion.getInstance().configure(null, cloud.url(), null);
        // The saved username is what the bound account is later checked to contain.
        IOTLocalPreference.Companion.saveUsername("ann");
        IOTLocalPreference.Companion.saveAccessToken("access-1");
        IOTLocalPreference.Companion.saveAccessTime(System.currentTimeMillis());
        // Static, so tearDown switches it off again to keep it from leaking into other tests.
        FeatureFlags.isAlexaHomeProject = true;
        Intent signIn = new Intent(WAApplication.instance, AccountLoginActivity.class).putExtra("FRAGMENT_TAG", "SIGN IN");
        activity = Robolectric.buildActivity(AccountLoginActivity.class, signIn).setup().get();
    }

    @After
    public void tearDown() {
        FeatureFlags.isAlexaHomeProject = false;
        cloud.stop();
        if (speaker != null) {
            speaker.stop();
        }
        WAApplication.instance.stopAllServices();
    }

    private DeviceItem device(String name, String project) throws Exception {
        // Uses a fixed address and port; the item below repeats the address so requests reach this
        // Speaker. The Speaker is kept in the field so tearDown can stop it.
        speaker = new Speaker(name, "a1b2c3d4-e5f6-0001-0000-000000000009", ADDRESS, 59313).start();
        DeviceItem item = new DeviceItem();
        item.IP = ADDRESS;
        item.Name = name;
        item.uuid = "uuid:" + speaker.uuid;
        item.devStatus = new DeviceProperty();
        // devStatus.uuid comes from the Speaker's status map, unlike item.uuid, which adds the
        // uuid: prefix.
        item.devStatus.uuid = (String) speaker.status.get("uuid");
        item.devStatus.security = "http";
        // The project is set on both the item and its status; the texts the tests check differ by
        // project.
        item.devStatus.project = project;
        item.project = project;
        return item;
    }

    private FragLinkAlexaSkillSuccess showLinked(DeviceItem item, String phrases) {
        SkillAlexaTalks talks = new SkillAlexaTalks();
        // The phrases form one string split on semicolons. Each phrase is shown quoted on its own
        // line, and a trailing semicolon adds no empty line, as the first test's text shows.
        talks.examplePhrases = phrases;
        LPIoTSkillInfo skill = new LPIoTSkillInfo();
        skill.skillName = "ACME Home";
        skill.skillAlexaTalks = Arrays.asList(talks);
        DataInfo dataInfo = new DataInfo();
        dataInfo.deviceItem = item;
        FragLinkAlexaSkillSuccess page = new FragLinkAlexaSkillSuccess();
        page.setSkillInfo(skill);
        page.setDataInfo(dataInfo);
        activity.showFragment(page, false);
        // Idling lets the fragment transaction commit and create the view before the caller reads
        // it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private FragLinkAlexaSkillCongratulations done(FragLinkAlexaSkillSuccess page) {
        page.getView().findViewById(R.id.btn_link).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Expects the congratulations page to be the first fragment in the manager; the cast fails
        // otherwise.
        FragLinkAlexaSkillCongratulations last = (FragLinkAlexaSkillCongratulations) activity.getSupportFragmentManager().getFragments().get(0);
        return last;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void doneBindsTheSpeakerAndOpensRenameWhenAnotherCloudDeviceHasItsName() throws Exception {
        FragLinkAlexaSkillSuccess page = showLinked(device("Bathroom", "ACME_Mirror"), "turn on the light;turn off the light;");
        assertEquals("\"ACME Home\"\nlinked successfully", text(page, R.id.tv_label1));
        // The name in the text is not the item's Name. For this project it reads MIRROR, and the
        // fan project's test reads BATHROOM.
        assertEquals("If your device named as MIRROR, You can say:\n\n\"turn on the light\"\n\"turn off the light\"\n", text(page, R.id.tv_label2));

        FragLinkAlexaSkillCongratulations last = done(page);
        assertTrue(text(last, R.id.tv_label2).contains("ACME Alexa mirror"));
        assertEquals("Done", ((Button) last.getView().findViewById(R.id.btn_done)).getText().toString());

        last.getView().findViewById(R.id.btn_done).performClick();
        // The activity finishes only after the background bind, so the test waits for isFinishing.
        waitFor(activity::isFinishing);
        // The bound account JSON carries the saved username.
        assertTrue(speaker.boundAccount.contains("\"username\":\"ann\""));
        // A name clash leaves RenameActivity as the next started activity.
        Intent rename = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(RenameActivity.class.getName(), rename.getComponent().getClassName());
    }

    @Test
    public void aNameNoOtherCloudDeviceHasClosesThePage() throws Exception {
        FragLinkAlexaSkillSuccess page = showLinked(device("Kitchen", "ACME_Fan"), "start the fan");
        assertEquals("If your device named as BATHROOM, You can say:\n\n\"start the fan\"\n", text(page, R.id.tv_label2));
        FragLinkAlexaSkillCongratulations last = done(page);
        assertTrue(text(last, R.id.tv_label2).contains("ACME Alexa bath fan"));

        last.getView().findViewById(R.id.btn_done).performClick();
        waitFor(activity::isFinishing);
        // With no clash, no other activity is started.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aSpeakerThatCannotBeBoundLeavesThePageOpen() throws Exception {
        DeviceItem item = device("Kitchen", "ACME_Fan");
        // With the Speaker stopped, the bind request gets no answer.
        speaker.stop();
        speaker = null;
        FragLinkAlexaSkillCongratulations last = done(showLinked(item, "start the fan"));
        last.getView().findViewById(R.id.btn_done).performClick();
        // A fixed wait instead of waitFor, because the expected outcome is that nothing happens.
        Thread.sleep(500);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        // When binding fails, no token refresh reaches the RemoteServer.
        assertTrue(cloud.refreshedTokens.isEmpty());
    }

    @Test
    public void skipClosesTheAccountPageAndOpenedDirectlyDoneClosesWithoutACheck() throws Exception {
        FragLinkAlexaSkillSuccess page = showLinked(device("Kitchen", "ACME_Fan"), "start the fan");
        assertEquals("Skip", text(page, R.id.vmore));
        page.getView().findViewById(R.id.vmore).performClick();
        // Skip finishes the activity at once, with no background work to wait for.
        assertTrue(activity.isFinishing());

        // With finishDirectly, Done closes the activity without binding or checking.
        Intent direct = new Intent(WAApplication.instance, AccountLoginActivity.class).putExtra("finishDirectly", true);
        activity = Robolectric.buildActivity(AccountLoginActivity.class, direct).setup().get();
        // Reuses the first page's device, whose Speaker is still running, so an empty boundAccount
        // shows that no bind was sent.
        FragLinkAlexaSkillCongratulations last = done(showLinked(page.dataInfo.deviceItem, "start the fan"));
        last.getView().findViewById(R.id.btn_done).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("", speaker.boundAccount);
    }
}
