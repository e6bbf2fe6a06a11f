/*
 * Builds a CircleRingProgressView from an attribute set with a maximum of 50 and a 10 px ring.
 * setProgress updates a label and the arc's angle, with the progress rising on the main looper.
 * setRingProgressColor keeps two colours in both cases tried.
 */
package com.galsaza.view.custom_view;

import android.app.Activity;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The ring's progress only rises, stops at its maximum, and its arc follows it in degrees. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class CircleRingProgressViewTest {

    @After
    public void tearDown() {
        // Stops the services of the started application after the test.
        WAApplication.instance.stopAllServices();
    }

    @Test
    public void progressRisesToTheMaximumAndTheArcFollows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.CircleProgressViewMaxValue, "50")
                .addAttribute(R.attr.CircleProgressViewRingWidth, "10px")
                .build();
        CircleRingProgressView ring = new CircleRingProgressView(activity, attrs);
        TextView label = new TextView(activity);
        assertEquals(10f, ring.getMRingWidth(), 0f);

        ring.setProgress(25, label);
        // The progress rises over time on the main looper, and 300 ms of idling lets it reach its
        // target.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("25", label.getText().toString());
        // 25 of a maximum of 50 is half the circle: 25 / 50 * 360 = 180 degrees.
        assertEquals(180, ring.getMSelectRing());

        // Lower values are ignored, higher ones stop at the maximum.
        ring.setProgress(10, label);
        // 80 is above the maximum and stops at 50, which is the full 360 degrees.
        ring.setProgress(80, label);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(50, ring.getProgress());
        assertEquals(360, ring.getMSelectRing());

        ring.setRingProgressColor(new int[]{1, 2, 3});
        // Three colours are cut to the first two, and a single colour is doubled.
        assertArrayEquals(new int[]{1, 2}, ring.getProgressColorArr());
        ring.setRingProgressColor(new int[]{7});
        assertArrayEquals(new int[]{7, 7}, ring.getProgressColorArr());
    }
}
