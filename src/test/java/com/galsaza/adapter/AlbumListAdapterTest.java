/*
 * Renders two AlbumListAdapter rows while WAApplication's selected speaker plays the second album,
 * then checks the title colours and the "more" callback. The second album's playUri carries spaces
 * around the same URI, yet that row is still marked, so the comparison ignores surrounding
 * whitespace. tearDown clears the selected device and stops the logger, the scan manager and the
 * services of the started application, so they do not run on into later tests.
 */
package com.galsaza.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.scan.ScanManager;

import config.ThemeColors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Album rows: the one the selected speaker plays is marked, "more" hands on the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class AlbumListAdapterTest {

    @After
    public void tearDown() {
        WAApplication.instance.selectedDevice = null;
        AppLogger.stop(WAApplication.instance);
        ScanManager.getInstance().stop();
        WAApplication.instance.stopAllServices();
    }

    private static AlbumInfo album(String title, String uri) {
        AlbumInfo info = new AlbumInfo();
        info.title = title;
        info.playUri = uri;
        return info;
    }

    @Test
    public void theTrackPlayingIsMarkedAndMoreHandsOnTheList() {
        DeviceItem speaker = new DeviceItem();
        speaker.devInfoExt.setDlnaTrackURI("http://music/2");
        WAApplication.instance.selectedDevice = speaker;
        AlbumListAdapter adapter = new AlbumListAdapter(WAApplication.instance);
        adapter.setAlbums(Arrays.asList(album("One", "http://music/1"), album("Two", " http://music/2 ")));
        final List<String> more = new ArrayList<>();
        // The listener receives the row index and the whole list, so "1/2" means row 1 of two
        // albums.
        adapter.setOnAlbumClickListener((index, albums) -> more.add(index + "/" + albums.size()));
        FrameLayout parent = new FrameLayout(WAApplication.instance);
        View one = adapter.getView(0, null, parent);
        View two = adapter.getView(1, null, parent);
        assertEquals("Two", ((TextView) two.findViewById(R.id.bar_title)).getText().toString());
        // switchOnColor marks the playing row; every other row keeps menuTextColor.
        assertEquals(ThemeColors.switchOnColor, ((TextView) two.findViewById(R.id.bar_title)).getCurrentTextColor());
        assertEquals(ThemeColors.menuTextColor, ((TextView) one.findViewById(R.id.bar_title)).getCurrentTextColor());
        two.findViewById(R.id.vmore).performClick();
        assertEquals("[1/2]", more.toString());
    }
}
