/*
 * Adds a FragMenuContentSetting to a plain activity and checks that it puts a
 * FragContentSettingDetail into R.id.vfrag_setting. Detaching and reattaching the tab must then
 * give back the same root view and the same detail held in settingFragment, so the tab keeps what
 * it built first instead of building it again.
 */
package com.galsaza.view.pagesmsccontent;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.AudioCastPro.R;
import com.galsaza.view.pagesmsccontent.menu_settings.FragContentSettingDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragMenuContentSettingTest {

    @Test
    public void settingsTabHostsTheSettingDetail() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        FragMenuContentSetting tab = new FragMenuContentSetting();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Idling runs any transaction the tab queued for its detail before the lookup.
        shadowOf(Looper.getMainLooper()).idle();

        Fragment detail = activity.getSupportFragmentManager().findFragmentById(R.id.vfrag_setting);
        assertTrue(detail instanceof FragContentSettingDetail);
        View first = tab.getView();

        // The page view and the detail are built once and kept.
        activity.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        // The detach above tears down the fragment's view and this attach asks for it again, so
        // the sameness checks below show the tab hands back its first view.
        activity.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, tab.getView());
        assertSame(detail, tab.settingFragment);
    }
}
