/*
 * Checks LoadingDialog2 on a set-up Activity and advances the main Looper's clock with waitMs to
 * drive its timers. The first test covers the label, the icon animation, a consumed Back key, a
 * countdown that ticks and finishes before the dialog closes, and a timer that ends with dismiss.
 * The second test covers auto dismiss without a listener, the hidden icon, and how the boolean
 * constructor argument controls touch-outside cancelling.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// The started application keeps threads and singletons; its own sandbox (the instrumented
// package only names it) keeps them away from the tests of single parts.
@Config(application = WAApplication.class, instrumentedPackages = "com.galsaza.appstart")
public class LoadingDialog2Test {
    /**
     * Recorded by the countdown listener. The finished entry also records whether the dialog was
     * still showing at that moment.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Runs the main Looper's queued and delayed work up to ms milliseconds ahead on Robolectric's
     * clock, so timed callbacks fire without real waiting.
     */
    private static void waitMs(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void countdownReportsThenCloses() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final LoadingDialog2 dialog = new LoadingDialog2(activity, 0);
        dialog.setLabel("Updating", Color.RED);
        dialog.show();
        TextView label = dialog.findViewById(R.id.tv_label1);
        ImageView icon = dialog.findViewById(R.id.iv_loading);
        assertEquals("Updating", label.getText().toString());
        assertEquals(Color.RED, label.getCurrentTextColor());
        // Showing starts an animation on the icon, and dismiss clears it again.
        assertNotNull(icon.getAnimation());
        // Back never closes it.
        assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        dialog.dismiss();
        assertNull(icon.getAnimation());

        // The endless turn would keep the test's clock busy; the countdown runs without it.
        dialog.setAutoRotate(false);
        // The countdown is 3000 ms with 1000 ms ticks. After 1000 ms the dialog still shows, and
        // after 3500 ms in total it has finished and closed.
        dialog.setCountdown(3000, 1000, new LoadingDialog2.CountdownListener() {
            @Override
            public void onFinished() {
                events.add("finished showing=" + dialog.isShowing());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                events.add("tick");
            }
        });
        // Only the first timer counts.
        dialog.setAutoDismiss(500, 100);
        dialog.show();
        waitMs(1000);
        assertTrue(dialog.isShowing());
        waitMs(2500);
        assertFalse(dialog.isShowing());
        // onFinished runs while the dialog is still showing, so the close comes after the
        // listener.
        assertTrue(events.toString(), events.contains("finished showing=true"));
        assertTrue(events.toString(), events.contains("tick"));

        // The timer went with the dismiss: shown again, it stays.
        dialog.show();
        // 5000 ms is longer than the 3000 ms countdown, so a timer still running would have closed
        // the dialog by now.
        waitMs(5000);
        assertTrue(dialog.isShowing());
        dialog.dismiss();
    }

    @Test
    public void autoDismissWithoutListenerAndHiddenStillIcon() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LoadingDialog2 dialog = new LoadingDialog2(activity, false, 0);
        dialog.setIconVisible(false);
        dialog.setAutoRotate(false);
        // The timer is 2000 ms with 500 ms steps and no listener; waitMs(2000) reaches its end.
        dialog.setAutoDismiss(2000, 500);
        dialog.show();
        ImageView icon = dialog.findViewById(R.id.iv_loading);
        assertEquals(View.GONE, icon.getVisibility());
        // With auto rotate off, no animation is set even while the dialog is shown.
        assertNull(icon.getAnimation());
        // The flag false lets a touch outside cancel it.
        assertTrue(shadowOf(dialog).isCancelableOnTouchOutside());
        waitMs(2000);
        assertFalse(dialog.isShowing());

        // Built with true, the same touch-outside check comes out false.
        LoadingDialog2 modal = new LoadingDialog2(activity, true, 0);
        modal.setAutoRotate(false);
        modal.show();
        assertFalse(shadowOf(modal).isCancelableOnTouchOutside());
        modal.dismiss();
    }
}
