/*
 * Hosts FragAlarmDuration in ContainerActivity, which is named by the TAG_NEW_FRAGMENT extra, and
 * records every duration the page reports through its DurationListener. The no-limit switch starts
 * on, with the vlayout2 row disabled. With the switch off, the row opens a popup of hour and
 * minute wheels, whose apply control sets the shown text and reports the duration in seconds.
 * Picking zero turns no-limit back on.
 */
package com.galsaza.view.alarm;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarm's duration page, hosted by ContainerActivity. */
@RunWith(RobolectricTestRunner.class)
// The started application keeps threads and singletons; its own sandbox (the instrumented
// package only names it) keeps them away from the tests of single parts.
@Config(application = WAApplication.class, instrumentedPackages = "com.galsaza.appstart")
public class FragAlarmDurationTest {
    /**
     * Every duration the page reports, in order, in seconds.
     */
    private final List<Integer> reported = new ArrayList<>();
    private ContainerActivity activity;

    private void open() {
        Intent intent = new Intent(WAApplication.instance, ContainerActivity.class)
                .putExtra("TAG_NEW_FRAGMENT", FragAlarmDuration.class);
        activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The listener is set only after setup, so nothing reported while the page was created
        // gets recorded.
        FragAlarmDuration page = (FragAlarmDuration) activity.getSupportFragmentManager().findFragmentById(R.id.activity_container);
        page.setDurationListener(new FragAlarmDuration.DurationListener() {
            @Override
            public void onDurationChanged(int duration) {
                reported.add(duration);
            }
        });
    }

    private void pick(String hours, String minutes) {
        activity.findViewById(R.id.vlayout2).performClick();
        // The popup is found as the latest one shown, through the application's shadow.
        PopupWindow sheet = shadowOf(WAApplication.instance).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        ViewGroup content = (ViewGroup) sheet.getContentView();
        // Child 0 of the content is a bar whose second child applies the choice; child 1 holds the
        // hour wheel, then the minute wheel.
        ViewGroup wheels = (ViewGroup) content.getChildAt(1);
        ((PickerScrollView) wheels.getChildAt(0)).setSelected(hours);
        ((PickerScrollView) wheels.getChildAt(1)).setSelected(minutes);
        ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
        assertFalse(sheet.isShowing());
    }

    private String durationText() {
        return ((TextView) activity.findViewById(R.id.duration_text)).getText().toString();
    }

    @Test
    public void aPickedDurationIsShownAndReportedInSeconds() {
        open();
        Switch noLimit = activity.findViewById(R.id.onOff);
        assertTrue(noLimit.isChecked());
        assertFalse(activity.findViewById(R.id.vlayout2).isEnabled());

        noLimit.setChecked(false);
        assertTrue(activity.findViewById(R.id.vlayout2).isEnabled());
        pick("1 h", "30 min");
        assertEquals("1 hour 30 min", durationText());
        // Unchecking no-limit reports 0. Then 1 h 30 min reports 3600 + 1800 = 5400 seconds.
        assertEquals("[0, 5400]", reported.toString());
    }

    @Test
    public void pickingNothingTurnsNoLimitBackOnAndItClearsTheDuration() {
        open();
        Switch noLimit = activity.findViewById(R.id.onOff);
        noLimit.setChecked(false);
        pick("0 h", "5 min");
        assertEquals("5 min", durationText());
        pick("0 h", "0 min");
        assertTrue(noLimit.isChecked());
        assertEquals("No limit", durationText());
        // With no-limit on again, the row is disabled.
        assertFalse(activity.findViewById(R.id.vlayout2).isEnabled());
        // Turning no-limit off again starts from no duration, not the one picked before.
        noLimit.setChecked(false);
        // The reports are 0 for unchecking and 300 for 5 min. Then come two 0s from the empty
        // pick, which turns no-limit on, and a last 0 when the switch is turned off again.
        assertEquals("[0, 300, 0, 0, 0]", reported.toString());
    }
}
