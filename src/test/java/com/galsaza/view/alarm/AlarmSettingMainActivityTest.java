/*
 * Drives AlarmSettingMainActivity through Robolectric in two ways. When a playing track is passed
 * in the "sourcItemBase" extra, it becomes the page's preset context. When no track is passed, a
 * tap on a source starts AlarmMusicSelectActivity, and the choice made there comes back through
 * the AlbumInfoManager singleton when the page resumes. The time row opens the time page, and the
 * duration row opens FragAlarmDuration inside vfrag. The back key pops that page back to
 * FragAlarmLists, while a volume key leaves it in place.
 */
package com.galsaza.view.alarm;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.view.alarm.bean.MusicSourceItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarm page: the music it is opened for, the sources to choose other music from. */
@RunWith(RobolectricTestRunner.class)
// The started application keeps threads and singletons; its own sandbox (the instrumented
// package only names it) keeps them away from the tests of single parts.
@Config(application = WAApplication.class, instrumentedPackages = "com.galsaza.appstart")
public class AlarmSettingMainActivityTest {

    @After
    public void tearDown() {
        // The activity reads lastDevice, so clearing it means each test starts with no last
        // speaker.
        WAApplication.instance.lastDevice = null;
    }

    /**
     * Runs the activity through create, start and resume. It then drains the main looper, so that
     * work posted during setup has finished before any view is read.
     */
    private static ActivityController<AlarmSettingMainActivity> open(Intent intent) {
        ActivityController<AlarmSettingMainActivity> controller = Robolectric.buildActivity(AlarmSettingMainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * The row that names the alarm's music; it shows "Music" while nothing is chosen, as the
     * second test expects.
     */
    private static String music(AlarmSettingMainActivity activity) {
        return ((TextView) activity.findViewById(R.id.alarm_music)).getText().toString();
    }

    @Test
    public void openedForThePlayingTrackTheAlarmPlaysIt() {
        DeviceItem speaker = new DeviceItem();
        // The last speaker gets a devStatus with a release string before the activity reads it.
        speaker.devStatus = new DeviceProperty();
        speaker.devStatus.release = "20240101";
        WAApplication.instance.lastDevice = speaker;
        SourceItemBase playing = new SourceItemBase();
        playing.Source = "Tidal";
        playing.Name = "Jazz_#~12";
        // The extra key must match the activity's spelling, "sourcItemBase", exactly.
        Intent intent = new Intent(WAApplication.instance, AlarmSettingMainActivity.class).putExtra("sourcItemBase", playing);
        AlarmSettingMainActivity activity = open(intent).get();

        // The name loses what follows its "_#~" mark.
        assertEquals("Jazz", music(activity));
        // The track becomes the preset context as the same object, keeping its source. The chosen
        // context stays null until a source page hands one back.
        assertEquals("Tidal", activity.getPresetContextItem().getSource());
        assertSame(playing, activity.getPresetContextItem().getContext());
        assertNull(activity.getContextItem());
    }

    @Test
    public void aSourceOpensItsMusicPageWhoseChoiceTheAlarmThenPlays() {
        // With no extra, the page starts with nothing chosen.
        ActivityController<AlarmSettingMainActivity> controller = open(new Intent(WAApplication.instance, AlarmSettingMainActivity.class));
        AlarmSettingMainActivity activity = controller.get();
        assertEquals("Music", music(activity));
        ListView sources = activity.findViewById(R.id.alarm_sources);
        assertTrue(sources.getCount() > 0);
        MusicSourceItem first = (MusicSourceItem) sources.getItemAtPosition(0);
        // Clicking the first source starts the music page with that source's type in the
        // MusicSourceType extra.
        shadowOf(sources).performItemClick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlarmMusicSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(first.getSourceType(), next.getStringExtra("MusicSourceType"));

        // The music page hands its choice back through AlbumInfoManager.
        controller.pause();
        // The page was paused just above, as it would be while the music page covers it. The
        // resume that follows picks the context out of AlbumInfoManager and shows its name.
        AlarmContextItem chosen = new AlarmContextItem(first.getSourceType(), null);
        chosen.setName("Morning Mix");
        AlbumInfoManager.getInstance().setAlarmContext(chosen);
        controller.resume();
        assertSame(chosen, activity.getContextItem());
        assertEquals("Morning Mix", music(activity));

        // A closed page hears no more choices.
        controller.pause().stop().destroy();
        AlbumInfoManager.getInstance().setAlarmContext(new AlarmContextItem("Tidal", null));
        assertSame(chosen, activity.getContextItem());
    }

    @Test
    public void theTimeRowOpensTheTimePageAndTheDurationRowItsPageWhichAKeyTakesBack() {
        AlarmSettingMainActivity activity = open(new Intent(WAApplication.instance, AlarmSettingMainActivity.class)).get();
        // The time row starts a separate activity, while the duration row swaps a fragment inside
        // this one.
        activity.findViewById(R.id.alarm_time).performClick();
        assertEquals(AlarmSettingTimeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.alarm_duration).performClick();
        // The fragment transaction runs on the main looper, so the looper must be idled before
        // vfrag holds FragAlarmDuration.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.vfrag) instanceof FragAlarmDuration);

        // The back key is taken while a page is open over the list; the page leaves, the host stays.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.vfrag) instanceof FragAlarmLists);
        // The next test shows the open duration page as the only back-stack entry, so zero entries
        // here means it was popped.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aVolumeKeyLeavesTheOpenPageWhereItIs() {
        AlarmSettingMainActivity activity = open(new Intent(WAApplication.instance, AlarmSettingMainActivity.class)).get();
        activity.findViewById(R.id.alarm_duration).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The return value is not checked here; only the fragment stack shows what the key did.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.vfrag) instanceof FragAlarmDuration);
        // One entry remains: the duration page is still on the back stack.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
