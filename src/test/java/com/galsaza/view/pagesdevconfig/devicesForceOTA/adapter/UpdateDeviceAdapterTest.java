/*
 * Binds UpdateDeviceAdapter rows, by hand and then inside a laid out RecyclerView, to check what
 * each update state shows. Four speakers cover states 2, 3, 4 and 1, which the checks read as
 * updating, failed, done and waiting. A child click listener on update_retry records whose retry
 * was tapped, and a row whose updateInfo is null is checked to stay as last bound.
 */
package com.galsaza.view.pagesdevconfig.devicesForceOTA.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Rows of the forced update: each speaker's name, progress, and its done, failed or waiting state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class UpdateDeviceAdapterTest {

    @After
    public void tearDown() {
        WAApplication.instance.stopAllServices();
    }

    /**
     * Sets only the name and update info, the fields these rows show.
     */
    private static DeviceItem speaker(String name, int state, int progress) {
        DeviceItem item = new DeviceItem();
        item.Name = name;
        item.updateInfo = new DeviceItem.UpdateInfo();
        item.updateInfo.state = state;
        item.updateInfo.progress = progress;
        return item;
    }

    private static String text(BaseViewHolder row, int id) {
        return row.<TextView>getView(id).getText().toString();
    }

    @Test
    public void eachRowShowsItsSpeakersUpdateStateAndRetryIsTold() {
        List<DeviceItem> speakers = new ArrayList<>(Arrays.asList(speaker("Kitchen", 2, 40), speaker("Den", 3, 70),
                speaker("Hall", 4, 100), speaker("Attic", 1, 0)));
        UpdateDeviceAdapter adapter = new UpdateDeviceAdapter(speakers);
        // Child clicks reach the listener only for ids registered here, so update_retry is added
        // before anything is clicked.
        adapter.addChildClickViewIds(R.id.update_retry);
        final List<String> retried = new ArrayList<>();
        adapter.setOnItemChildClickListener((a, view, position) -> retried.add(((DeviceItem) a.getItem(position)).Name));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // Both holders use view type 0 and are reused across positions, so each bind has to set
        // every view it shows.
        BaseViewHolder updating = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(updating, 0);
        assertEquals("Kitchen", text(updating, R.id.device_name));
        assertEquals("40%", text(updating, R.id.tv_update_progress));
        assertEquals("Updating", text(updating, R.id.update_status));
        assertEquals(40, updating.<ProgressBar>getView(R.id.update_progressbar).getProgress());
        assertEquals(View.GONE, updating.getView(R.id.update_retry).getVisibility());
        // While updating, the checkmark is INVISIBLE and keeps its space, and the retry view is
        // GONE.
        assertEquals(View.INVISIBLE, updating.getView(R.id.update_item_checked).getVisibility());

        BaseViewHolder failed = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(failed, 1);
        assertEquals(View.VISIBLE, failed.getView(R.id.update_retry).getVisibility());
        // A failed row shows the retry view with the text Failed.
        assertEquals("Failed", text(failed, R.id.update_retry));

        adapter.bindViewHolder(updating, 2);
        // A done row shows the checkmark and hides the retry tips.
        assertEquals(View.VISIBLE, updating.getView(R.id.update_item_checked).getVisibility());
        assertEquals(View.GONE, updating.getView(R.id.update_retry_tips).getVisibility());

        // Waiting: no progress shown.
        adapter.bindViewHolder(updating, 3);
        assertEquals(View.INVISIBLE, updating.getView(R.id.update_progressbar).getVisibility());
        assertEquals(View.INVISIBLE, updating.getView(R.id.update_status).getVisibility());

        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        // Laying out the list creates the holder at position 1, so its retry view can be clicked
        // through the adapter's own listener.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        ((BaseViewHolder) list.findViewHolderForAdapterPosition(1)).getView(R.id.update_retry).performClick();
        assertEquals(Arrays.asList("Den"), retried);

        // No update information: the row is left as it was.
        speakers.get(0).updateInfo = null;
        adapter.bindViewHolder(updating, 0);
        assertEquals("Attic", text(updating, R.id.device_name));
    }
}
