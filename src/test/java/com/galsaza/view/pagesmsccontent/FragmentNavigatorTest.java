/*
 * Exercises FragmentNavigator's static helpers on a plain activity whose content is a single
 * FrameLayout with a generated id. showFragment with true hides the page under the new one,
 * resetContent removes the added pages, two addFragment calls with the back stack make entries
 * that popAll clears, and onPopupShow and onPopupDismiss raise and lower a popup flag. The
 * navigator keeps static state, so tearDown resets it after each test.
 */
package com.galsaza.view.pagesmsccontent;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FragmentNavigatorTest {

    @After
    public void tearDown() {
        FragmentNavigator.reset();
    }

    private FragmentActivity activityWithContainer(int id) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // A generated id cannot clash with ids from the app's layouts.
        container.setId(id);
        activity.setContentView(container);
        return activity;
    }

    @Test
    public void showFragmentHidesThePageUnderItAndResetContentTakesThePagesAway() {
        int id = View.generateViewId();
        FragmentActivity activity = activityWithContainer(id);
        Fragment first = new Fragment();
        Fragment second = new Fragment();
        FragmentNavigator.showFragment(activity, id, first, false);
        // Idling runs any transaction queued on the main looper before the next step.
        ShadowLooper.idleMainLooper();
        FragmentNavigator.showFragment(activity, id, second, true);
        ShadowLooper.idleMainLooper();
        assertTrue(first.isHidden());
        assertFalse(second.isHidden());

        FragmentNavigator.resetContent(activity);
        ShadowLooper.idleMainLooper();
        assertFalse(first.isAdded());
        assertFalse(second.isAdded());
    }

    @Test
    public void popAllEmptiesTheBackStack() {
        int id = View.generateViewId();
        FragmentActivity activity = activityWithContainer(id);
        FragmentNavigator.addFragment(activity, id, new Fragment(), true);
        FragmentNavigator.addFragment(activity, id, new Fragment(), true);
        ShadowLooper.idleMainLooper();
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
        FragmentNavigator.popAll(activity);
        // popAll takes effect without idling: the count is 0 straight after the call.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aPopupCoversThePageUntilDismissed() {
        // Both popup calls pass null as their first argument, so the flag is followed without an
        // activity.
        FragmentNavigator.onPopupShow(null, new Fragment());
        assertTrue(FragmentNavigator.isPopupShowing());
        FragmentNavigator.onPopupDismiss(null);
        assertFalse(FragmentNavigator.isPopupShowing());
    }
}
