/*
 * Robolectric tests of the first-run guide hosted in ContainerActivity. Each test builds the host
 * with the guide's fragment tag, reaches into its ViewPager of guide pages, and checks what the
 * start button and the page dots do. The guide status in AppFirstTimeSessions and the device list
 * in UpnpDeviceManager are process-wide, so a test that depends on them sets them first. tearDown
 * stops what the Application started and clears the devices, so the next test begins empty.
 */
package com.galsaza.start;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.AppFirstTimeSessions;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.FragGuide;
import com.galsaza.app.GuidePager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.UpnpDeviceManager;
import com.galsaza.utils.scan.ScanManager;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The first-run guide, opened by ContainerActivity's guide tag. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @After
    public void tearDown() {
        // The app's start left its log keeping and BLE scan on; later tests in this JVM start clean.
        AppLogger.stop(WAApplication.instance);
        ScanManager.getInstance().stop();
        WAApplication.instance.stopAllServices();
        // Drops any speaker a test registered, such as the known speaker of the last test, so it
        // cannot change what the start button does in a later test.
        UpnpDeviceManager.getInstance().clear();
    }

    private ContainerActivity openGuide() {
        // The FRAGMENT_TAG extra picks the fragment ContainerActivity shows; setup() takes the
        // activity through create, start and resume, so the guide's views exist when this returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class).putExtra("FRAGMENT_TAG", "first_guide_wiimhome");
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
    }

    private ViewPager pager(ContainerActivity host) {
        return host.findViewById(R.id.viewpager_img);
    }

    @Test
    public void lastGuidePageStartsTheDeviceSetup() {
        // Cleared first, so the true read after the click can only come from the start button.
        AppFirstTimeSessions.saveGuideStatus(false);
        ContainerActivity host = openGuide();
        ViewPager pager = pager(host);
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.activity_container) instanceof FragGuide);
        // Four pages, indexed 0 to 3, so index 3 is the last page.
        assertEquals(4, pager.getAdapter().getCount());

        // false jumps without a scroll animation; idling the main looper then runs what the page
        // change posted.
        pager.setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        // instantiateItem gives the fragment the adapter holds for that position, whose view is
        // then searched for the button.
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 3)).getView();
        TextView start = page.findViewById(R.id.btn_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();

        assertTrue(AppFirstTimeSessions.getGuideStatus());
        Intent setup = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(LinkDeviceAddActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals("home oncreated", setup.getStringExtra("LinkLoader"));
        // The setup screen opens over the host and the guide stays beneath it.
        assertFalse(host.isFinishing());
    }

    @Test
    public void onlyTheLastPageShowsStartAndTheDotFollowsThePage() {
        ContainerActivity host = openGuide();
        ViewPager pager = pager(host);
        ImageView dot1 = host.findViewById(R.id.point_1);
        ImageView dot2 = host.findViewById(R.id.point_2);
        ImageView dot3 = host.findViewById(R.id.point_3);
        // Drawables are compared by instance: at page 0 the first dot differs from the other two,
        // which share one.
        assertNotSame(dot1.getDrawable(), dot2.getDrawable());
        assertSame(dot2.getDrawable(), dot3.getDrawable());

        View first = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        assertEquals(View.INVISIBLE, first.findViewById(R.id.btn_start).getVisibility());
        String firstTitle = ((TextView) first.findViewById(R.id.guide_title)).getText().toString();

        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        // After moving to index 2 the third dot is the one that differs, so the highlighted dot
        // follows the current page.
        assertSame(dot1.getDrawable(), dot2.getDrawable());
        assertNotSame(dot1.getDrawable(), dot3.getDrawable());
        View third = ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView();
        assertEquals(View.INVISIBLE, third.findViewById(R.id.btn_start).getVisibility());
        assertFalse(firstTitle.equals(((TextView) third.findViewById(R.id.guide_title)).getText().toString()));
    }

    @Test
    public void startWithAKnownSpeakerOnlyClosesTheGuide() {
        DeviceItem speaker = new DeviceItem();
        speaker.uuid = "uuid:guide-test";
        // A speaker already in the device manager, with pendSlave set to master, is what turns the
        // start button into a plain close.
        speaker.pendSlave = "master";
        UpnpDeviceManager.getInstance().putDevice(speaker);
        ContainerActivity host = openGuide();

        GuidePager last = new GuidePager();
        // A fresh GuidePager set to page 4 and added straight into the container, so its button
        // acts as the last page's without paging through the pager.
        last.setPage(4);
        host.getSupportFragmentManager().beginTransaction().add(R.id.activity_container, last).commitNow();
        last.getView().findViewById(R.id.btn_start).performClick();

        assertTrue(host.isFinishing());
        assertNull(Shadows.shadowOf(host).getNextStartedActivity());
    }
}
