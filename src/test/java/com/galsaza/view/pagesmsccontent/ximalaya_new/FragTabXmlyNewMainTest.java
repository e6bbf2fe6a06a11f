/*
 * Opens AlarmMusicSelectActivity for the Ximalaya source with FeatureFlags.ximalayaSdk turned off
 * and ResponseCallback.baseUrl pointed at the RemoteServer. The tests walk from the home page to a
 * province's stations and to a category's announcers. setUp selects a bare DeviceItem so the
 * picker has a device. tearDown restores the flag, clears the device and resets FragmentNavigator.
 * shown picks the visible page on top, and find and texts look for labels inside it.
 */
package com.galsaza.view.pagesmsccontent.ximalaya_new;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.action.xmly.ResponseCallback;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.ximalaya_new.zhibo.FragTabXmlyNewZhiboStation;
import com.galsaza.view.pagesmsccontent.ximalaya_new.zhubo.FragTabXmlyNewZhuboDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import config.FeatureFlags;
import standin.RemoteServer;

import static org.junit.Assert.assertTrue;

/**
 * The alarm's music picker for Ximalaya without the Ximalaya SDK opens the app's own Ximalaya home:
 * its provinces open their live stations, its announcer categories their announcers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class FragTabXmlyNewMainTest {
    private RemoteServer remote;
    private AlarmMusicSelectActivity picker;
    /**
     * Holds the flag's value from before the test so tearDown can put it back, since the flag is
     * static and shared by all tests.
     */
    private boolean sdk;

    @Before
    public void setUp() throws Exception {
        remote = new RemoteServer(0);
        ResponseCallback.baseUrl = remote.url();
        sdk = FeatureFlags.ximalayaSdk;
        FeatureFlags.ximalayaSdk = false;
        // The DeviceItem has only an empty DeviceProperty: no address or uuid is set, just a
        // selected device.
        DeviceItem speaker = new DeviceItem();
        speaker.devStatus = new DeviceProperty();
        WAApplication.instance.selectedDevice = speaker;
    }

    @After
    public void tearDown() {
        remote.stop();
        FeatureFlags.ximalayaSdk = sdk;
        WAApplication.instance.selectedDevice = null;
        FragmentNavigator.reset();
    }

    private void openPicker() {
        Intent intent = new Intent(WAApplication.instance, AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "Ximalaya");
        picker = Robolectric.buildActivity(AlarmMusicSelectActivity.class, intent).setup().get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The page of that type on top, when its view is shown. */
    private View shown(Class<?> type) {
        // The last fragment in the manager's list that has a view and is visible counts as on top.
        // Any other type there yields null, even if a page of the asked type sits behind it.
        Fragment top = null;
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.isVisible()) {
                top = f;
            }
        }
        return type.isInstance(top) ? top.getView() : null;
    }

    private static TextView find(View view, String text) {
        // Unlike collect, this descends into hidden groups and only refuses a matching TextView
        // that is not shown.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aProvinceOpensItsStationsAndACategoryItsAnnouncers() throws Exception {
        openPicker();
        // Shanghai appearing means the provinces list arrived. Beijing is then clicked, and the
        // station page must show its first station with Beijing among its texts.
        waitFor(() -> shown(FragTabXmlyNewMain.class) != null && find(shown(FragTabXmlyNewMain.class), "Shanghai") != null);
        find(shown(FragTabXmlyNewMain.class), "Beijing").performClick();
        waitFor(() -> shown(FragTabXmlyNewZhiboStation.class) != null && find(shown(FragTabXmlyNewZhiboStation.class), "National 1") != null);
        assertTrue(find(shown(FragTabXmlyNewZhiboStation.class), "Beijing") != null);

        // Popping the back stack must bring the home page back on top before the category is
        // clicked.
        picker.getSupportFragmentManager().popBackStackImmediate();
        waitFor(() -> shown(FragTabXmlyNewMain.class) != null);
        find(shown(FragTabXmlyNewMain.class), "Storytelling").performClick();
        waitFor(() -> shown(FragTabXmlyNewZhuboDetail.class) != null && find(shown(FragTabXmlyNewZhuboDetail.class), "Ann") != null);
    }

    @Test
    public void withoutTheListsTheHomeSaysNoResults() throws Exception {
        // With the server stopped before the picker opens, the lists fail and exactly two No
        // results labels must appear.
        remote.stop();
        openPicker();
        waitFor(() -> shown(FragTabXmlyNewMain.class) != null && texts(shown(FragTabXmlyNewMain.class), "No results") == 2);
    }

    private static int texts(View view, String text) {
        List<TextView> found = new ArrayList<>();
        collect(view, text, found);
        return found.size();
    }

    /**
     * Counts matches in hidden views too. A matching TextView ends that branch, and any other
     * group is searched through its children.
     */
    private static void collect(View view, String text, List<TextView> found) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }
}
