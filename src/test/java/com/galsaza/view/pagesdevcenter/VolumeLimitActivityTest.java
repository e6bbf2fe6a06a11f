/*
 * The SpeakerOnNetwork rule supplies the speaker, which this test reads as network.speaker. The
 * test waits for the speaker to be discovered, opens ContainerActivity with the Audio_out
 * fragment, and waits until three rows show the speaker's output, level and volume limit. Clicking
 * the limit row gives an intent, and the test builds VolumeLimitActivity from it. The test pauses
 * the settings page before the limit page and resumes it after, which checks that the new limit
 * shows on return.
 */
package com.galsaza.view.pagesdevcenter;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.SpeakerDiscoveryTest;
import com.galsaza.service.SpeakerOnNetwork;
import com.galsaza.view.pagesmsccontent.ContainerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The audio settings of the speaker found (ContainerActivity's "Audio_out") and its volume limit page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class VolumeLimitActivityTest {
    @Rule
    public final SpeakerOnNetwork network = new SpeakerOnNetwork("Loft", "f0e1d2c3-0000-1000-8000-00226c001101", "127.0.11.1");
    /**
     * Fields are set in order, so network already exists when this runs.
     */
    private final Speaker speaker = network.speaker;

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        // Up to 250 rounds of 20 ms, about 5 s.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theVolumeLimitRowOpensThePageThatSetsTheSpeakersLimit() throws Exception {
        DeviceItem found = SpeakerDiscoveryTest.awaitDevice("uuid:" + speaker.uuid, true);
        assertNotNull(found);
        WAApplication.instance.lastDevice = found;
        Intent intent = new Intent(WAApplication.instance, ContainerActivity.class).putExtra("FRAGMENT_TAG", "Audio_out");
        ActivityController<ContainerActivity> settings = Robolectric.buildActivity(ContainerActivity.class, intent).setup();
        // All three rows must be filled before the assertions read them.
        idleUntil(() -> "Aux Out".equals(text(settings.get(), R.id.tv_more4)) && "Normal (1 Vrms)".equals(text(settings.get(), R.id.tv_more1))
                && "100%".equals(text(settings.get(), R.id.tv_more2)));
        assertEquals("Aux Out", text(settings.get(), R.id.tv_more4));
        assertEquals("Normal (1 Vrms)", text(settings.get(), R.id.tv_more1));
        assertEquals("100%", text(settings.get(), R.id.tv_more2));

        settings.get().findViewById(R.id.vlayout2).performClick();
        // Robolectric records the started activity without starting it; the test builds that
        // activity from the intent itself.
        Intent next = Shadows.shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(VolumeLimitActivity.class.getName(), next.getComponent().getClassName());
        // The pause lets the later resume rerun the settings page's resume step, where the 0% is
        // expected to appear.
        settings.pause();
        VolumeLimitActivity page = Robolectric.buildActivity(VolumeLimitActivity.class, next).setup().get();
        assertEquals("Volume Limit 100%", text(page, R.id.vtxt1));

        // The left end sets no volume at all; the speaker keeps the limit and reports it.
        page.findViewById(R.id.vl_lef_iv).performClick();
        idleUntil(() -> "Volume Limit 0%".equals(text(page, R.id.vtxt1)));
        assertEquals("Volume Limit 0%", text(page, R.id.vtxt1));
        // The speaker stores the limit as the integer 0 and reports it in its status JSON.
        assertEquals(0, speaker.status.get("max_volume"));
        assertTrue(speaker.statusJson().contains("\"max_volume\":0"));

        // The settings page shows the limit when it returns.
        page.finish();
        settings.resume();
        assertEquals("0%", text(settings.get(), R.id.tv_more2));
    }
}
