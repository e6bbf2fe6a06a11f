package com.galsaza.view.pagesdevcenter.equalizersettings;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.SpeakerDiscoveryTest;
import com.galsaza.service.SpeakerOnNetwork;
import com.galsaza.view.pagesmsccontent.ContainerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The speaker EQ page (ContainerActivity's "equalizer_setting") of the speaker found: it talks to
 * the speaker's MCU over the pass-through port the speaker's status names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class FragSpeakerEQTest {
    @Rule
    public final SpeakerOnNetwork network = new SpeakerOnNetwork("Attic", "f0e1d2c3-0000-1000-8000-00226c001102", "127.0.11.2");
    private final Speaker speaker = network.speaker;

    /** Lets the page's timers run and the MCU's replies arrive. */
    private static void runUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void thePageShowsTheSpeakersEqAndSetsItsPresetAndBands() throws Exception {
        DeviceItem found = SpeakerDiscoveryTest.awaitDevice("uuid:" + speaker.uuid, true);
        assertNotNull(found);
        runUntil(() -> DeviceServiceManager.getInstance().getService(found.uuid).getTcpTask().isConnected());
        WAApplication.instance.lastDevice = found;
        Intent intent = new Intent(WAApplication.instance, ContainerActivity.class).putExtra("FRAGMENT_TAG", "equalizer_setting");
        ContainerActivity page = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        CircleSeekbar treble = page.findViewById(R.id.circle_seekbar1);
        CircleSeekbar bass = page.findViewById(R.id.circle_seekbar2);
        Button preset = page.findViewById(R.id.btn_set);

        // Its MCU's levels (6: the dial's 5) and preset (Flat) show once it answered.
        runUntil(() -> preset.getText().toString().equals("Flat>") && treble.getProgress() == 5);
        assertEquals("Flat>", preset.getText().toString());
        assertEquals(5, treble.getProgress());
        assertEquals(5, bass.getProgress());
        assertEquals(View.VISIBLE, page.findViewById(R.id.bass_trable_layout).getVisibility());
        assertTrue(preset.isEnabled());

        // Customize, the first of the presets, frees the dials; the speaker keeps it.
        preset.performClick();
        RecyclerView presets = ShadowDialog.getLatestDialog().findViewById(R.id.recycle_view);
        presets.measure(0, 0);
        presets.layout(0, 0, 1000, 2000);
        presets.findViewHolderForAdapterPosition(0).itemView.performClick();
        runUntil(() -> speaker.mcuPreset == 10);
        assertEquals(10, speaker.mcuPreset);
        assertEquals("Customize>", preset.getText().toString());

        // A step up of the treble dial: the dial shows 6, the speaker's level is 7.
        assertTrue(treble.onTap(false));
        assertEquals(6, treble.getProgress());
        runUntil(() -> speaker.mcuLevels.get(1) == 7);
        assertEquals(Integer.valueOf(7), speaker.mcuLevels.get(1));
        assertEquals(Integer.valueOf(6), speaker.mcuLevels.get(2));
        assertTrue(speaker.commands.contains("MCU+PAS+107"));

        // The status read within a second of the step: the speaker's treble answer (still 6) is
        // older than the step and is not shown; its bass answer (9, changed on the speaker) is.
        speaker.mcuLevels.put(1, 6);
        speaker.mcuLevels.put(2, 9);
        runUntil(() -> bass.getProgress() == 8);
        assertEquals(8, bass.getProgress());
        assertEquals(6, treble.getProgress());
    }

    @Test
    public void aRecreatedPageAndALostSpeakerLeaveThePageWorking() throws Exception {
        DeviceItem found = SpeakerDiscoveryTest.awaitDevice("uuid:" + speaker.uuid, true);
        assertNotNull(found);
        WAApplication.instance.lastDevice = found;
        Intent intent = new Intent(WAApplication.instance, ContainerActivity.class).putExtra("FRAGMENT_TAG", "equalizer_setting");
        ContainerActivity page = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();

        // The page's view is made again once it left its container, as on a return to it.
        Fragment eq = page.getSupportFragmentManager().findFragmentById(R.id.activity_container);
        page.getSupportFragmentManager().beginTransaction().detach(eq).commitNow();
        page.getSupportFragmentManager().beginTransaction().attach(eq).commitNow();
        CircleSeekbar treble = page.findViewById(R.id.circle_seekbar1);
        assertNotNull(treble);

        // The speaker's connection is gone: a step of the dial sends nothing and leaves the page.
        DeviceServiceManager.getInstance().removeService(found.uuid);
        assertTrue(treble.onTap(false));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(eq.isAdded());
    }
}
