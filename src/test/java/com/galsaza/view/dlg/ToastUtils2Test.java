package com.galsaza.view.dlg;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// The started application keeps threads and singletons; its own sandbox (the instrumented
// package only names it) keeps them away from the tests of single parts.
@Config(application = WAApplication.class, instrumentedPackages = "com.galsaza.appstart")
public class ToastUtils2Test {

    /** The throttle reads the wall clock, so this waits for real. */
    private static void waitThrottle() throws InterruptedException {
        Thread.sleep(2010);
    }

    private static String title(Toast toast) {
        return ((TextView) toast.getView().findViewById(R.id.vtitle)).getText().toString();
    }

    @Test
    public void appToastIsThrottledForTwoSecondsAndPostedFromWorkers() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Within 2 s of the application's start the toast is dropped.
        WAApplication.instance.showToastAsync(activity, true, "Too early");
        assertNull(ShadowToast.getLatestToast());

        waitThrottle();
        WAApplication.instance.showToastAsync(activity, true, "Saved");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("Saved", title(toast));
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        assertEquals(View.GONE, toast.getView().findViewById(R.id.vicon).getVisibility());
        // The next one within 2 s of the last is dropped too, whichever kind it is; show false
        // shows nothing.
        WAApplication.instance.showToastDelayed(activity, true, "Dropped", Gravity.CENTER);
        WAApplication.instance.showToastAsync(activity, false, "Hidden");
        assertEquals(1, ShadowToast.shownToastCount());

        waitThrottle();
        // From a worker the toast is posted to the main thread.
        Thread worker = new Thread(() -> WAApplication.instance.showToastDelayed(null, true, "Load failed", Gravity.CENTER));
        worker.start();
        worker.join();
        for (int i = 0; i < 400 && ShadowToast.shownToastCount() < 2; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        toast = ShadowToast.getLatestToast();
        assertEquals("Load failed", title(toast));
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
        assertEquals(Gravity.CENTER, toast.getGravity());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void iconAndTitleAreOptionalAndTheTextToastIsShared() {
        Toast withIcon = ToastUtils2.createToast(null, R.drawable.dlg_toast_bgshape_balck, null);
        View icon = withIcon.getView().findViewById(R.id.vicon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertNotNull(icon.getBackground());
        // A null title keeps the layout's text.
        assertEquals("", title(withIcon));

        Toast first = ToastUtils2.showToast("One");
        Toast second = ToastUtils2.showToast("Two");
        assertSame(first, second);
        assertEquals("Two", ShadowToast.getTextOfLatestToast());
    }
}
