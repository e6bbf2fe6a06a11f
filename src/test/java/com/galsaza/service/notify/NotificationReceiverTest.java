/*
 * Broadcasts the notification's actions to the app's own package and reads which activity
 * Robolectric records as started. The play-next action must start nothing, while the back-to-app
 * action must open the splash screen in a new single-top task.
 */
package com.galsaza.service.notify;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galsaza.app.Splash2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    @Test
    public void backToTheAppOpensTheSplashWhenNoTaskOfTheAppRuns() {
        Application app = RuntimeEnvironment.getApplication();
        // Drains the queue of started activities so the checks below see only what the broadcasts
        // start.
        while (Shadows.shadowOf(app).getNextStartedActivity() != null) {
            // Activities the start opened are not of this test.
        }
        // The notification's buttons reach the receiver the manifest registers.
        app.sendBroadcast(new Intent("com.galsaza.service.ACTION_PLAY_NEXT").setPackage(app.getPackageName()));
        // Broadcasts are delivered on the main looper, so idling it runs the receiver.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(new Intent("com.galsaza.service.ACTION_BACKUP_APP").setPackage(app.getPackageName()));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Splash2Activity.class.getName(), opened.getComponent().getClassName());
        // The flags must be exactly new task and single top, with nothing else set.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags());
    }
}
