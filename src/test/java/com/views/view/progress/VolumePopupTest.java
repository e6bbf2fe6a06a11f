/*
 * Checks that VolumePopup steps the volume on the volume keys, keeps it within 0 to 100 and
 * reports each step to its listener. Keys other than the volume keys are left unhandled.
 */
package com.views.view.progress;

import android.app.Activity;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VolumePopupTest {

    @Test
    public void volumeKeysStepWithinTheRangeAndReport() {
        // setup() drives the activity through create, start and resume before the popup is built
        // on it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VolumePopup popup = new VolumePopup(activity);
        final List<String> reports = new ArrayList<>();
        popup.setOnVolumeChangeListener(new VolumePopup.OnVolumeChangeListener() {
            @Override
            public boolean onVolumeDecrease(int progress, int type) {
                reports.add("down " + progress);
                return true;
            }

            @Override
            public boolean onVolumeIncrease(int progress, int type) {
                reports.add("up " + progress);
                return true;
            }
        });
        popup.setVolume(96);
        // 96 plus a step of 5 would be 101, but the report shows 100, so the value is held at the
        // top.
        assertTrue(popup.handleKeyEvent(KeyEvent.KEYCODE_VOLUME_UP, 5, null));
        popup.setVolume(3);
        // 3 minus 5 would be -2; the report and the final progress both show 0.
        assertTrue(popup.handleKeyEvent(KeyEvent.KEYCODE_VOLUME_DOWN, 5, null));
        // The back key is not handled, so it returns false and adds no report.
        assertFalse(popup.handleKeyEvent(KeyEvent.KEYCODE_BACK, 5, null));
        assertEquals("[up 100, down 0]", reports.toString());
        assertEquals(0, popup.getVolumeView().getProgress());
    }
}
