/*
 * Opens StorageSettingFragment inside ContainerActivity by passing the fragment class in the
 * TAG_NEW_FRAGMENT extra. While storage permission is missing, the settings button starts the
 * system app-details page for this package in a new task and the page stays open. Once
 * WRITE_EXTERNAL_STORAGE is granted, either pausing the activity or pressing the button finishes
 * the page instead.
 */
package com.zentalia.permission.view;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// The started application keeps threads and singletons; its own sandbox (the instrumented
// package only names it) keeps them away from the tests of single parts.
@Config(application = WAApplication.class, instrumentedPackages = "com.galsaza.appstart")
public class StorageSettingFragmentTest {

    /**
     * setup() takes the activity through create, start and resume. Idling the main looper
     * afterwards runs work posted during setup, so the fragment's views can be found.
     */
    private static ActivityController<ContainerActivity> open() {
        Intent intent = new Intent(WAApplication.instance, ContainerActivity.class)
                .putExtra("TAG_NEW_FRAGMENT", StorageSettingFragment.class);
        ActivityController<ContainerActivity> controller = Robolectric.buildActivity(ContainerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void settingsButtonOpensTheAppsSystemPageWhileStorageIsMissing() {
        ContainerActivity activity = open().get();
        TextView title = activity.findViewById(R.id.tv_storage);
        assertFalse(title.getText().toString().isEmpty());
        // The cancel button is hidden on this page.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_cancel).getVisibility());

        activity.findViewById(R.id.btn_setting).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", next.getAction());
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), next.getData());
        // Checks that the FLAG_ACTIVITY_NEW_TASK bit is set among the intent's flags.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void grantedStorageClosesThePage() {
        ActivityController<ContainerActivity> controller = open();
        ContainerActivity activity = controller.get();
        // Coming back from the settings page with the permission granted closes it.
        shadowOf(WAApplication.instance).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller.pause();
        assertTrue(activity.isFinishing());

        ContainerActivity other = open().get();
        other.findViewById(R.id.btn_setting).performClick();
        // The permission granted earlier in this test still holds for the second page, so the
        // button starts nothing and closes the page.
        assertNull(shadowOf(other).getNextStartedActivity());
        assertTrue(other.isFinishing());
    }
}
