/*
 * Binds MenuSlideSourceAdapter rows through freshly created RecyclerView holders and checks which
 * input row shows the v_mask overlay. The marked row follows the source id held by the PLM handler
 * of the MenuSlideManager singleton, and it is read when a row is bound. A tap on a row's v_item
 * reports that entry's type string to the select listener. Because the singleton and the app's
 * logger, scanner and services outlive one test, tearDown puts the source id back to 0 and stops
 * them.
 */
package com.galsaza.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.MenuSlidePLMItem;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.utils.scan.ScanManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The speaker's inputs in the menu: the one it plays from is marked, a tap names the input. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class MenuSlideSourceAdapterTest {

    /**
     * The source id lives in a process-wide singleton, so it is reset to 0 for the next test. The
     * logger, the scan manager and the services started by WAApplication are stopped too.
     */
    @After
    public void tearDown() {
        MenuSlideManager.getInstance().getPlmHandler().setSourceId(0);
        AppLogger.stop(WAApplication.instance);
        ScanManager.getInstance().stop();
        WAApplication.instance.stopAllServices();
    }

    /**
     * Creates a new holder of the view type for that position inside its own RecyclerView with a
     * two-column grid, binds it and returns its view. Each call gives a new view, so views bound
     * earlier keep the state they were bound with.
     */
    private static View bind(MenuSlideSourceAdapter adapter, int position) {
        RecyclerView parent = new RecyclerView(WAApplication.instance);
        parent.setLayoutManager(new androidx.recyclerview.widget.GridLayoutManager(WAApplication.instance, 2));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void theInputPlayingIsMarkedAndATapNamesIt() {
        MenuSlideSourceAdapter adapter = new MenuSlideSourceAdapter(WAApplication.instance);
        // The second string of each item is the type the listener receives, passed through exactly
        // as written.
        adapter.setMenuItems(Arrays.asList(new MenuSlidePLMItem("Line In", "plm_line-in"),
                new MenuSlidePLMItem("Bluetooth", "plm_bluetooth"), new MenuSlidePLMItem("Cloud", "PLM_CLOUD_PLAY")));
        final List<String> picked = new ArrayList<>();
        adapter.setOnSourceSelectListener(type -> picked.add(type));
        // the speaker plays from Bluetooth (source id 2)
        MenuSlideManager.getInstance().getPlmHandler().setSourceId(2);
        // Bound while the source id is 2, so index 1 is marked and index 0 is not.
        View lineIn = bind(adapter, 0);
        View bluetooth = bind(adapter, 1);
        assertEquals("Line In", ((TextView) lineIn.findViewById(R.id.v_title)).getText().toString());
        assertEquals(View.GONE, lineIn.findViewById(R.id.v_mask).getVisibility());
        assertEquals(View.VISIBLE, bluetooth.findViewById(R.id.v_mask).getVisibility());
        // over the network (Wi-Fi) no input is marked but the cloud entry, which stands for it
        MenuSlideManager.getInstance().getPlmHandler().setSourceId(0);
        // After the source id changes, rows must be bound again to show it. The bluetooth view
        // bound earlier still carries its old mask.
        assertEquals(View.GONE, bind(adapter, 1).findViewById(R.id.v_mask).getVisibility());
        assertEquals(View.VISIBLE, bind(adapter, 2).findViewById(R.id.v_mask).getVisibility());
        // The click goes to the v_item child of the earlier bluetooth view, and the list holding
        // one entry shows a single callback with that row's type.
        bluetooth.findViewById(R.id.v_item).performClick();
        assertEquals("[plm_bluetooth]", picked.toString());
    }
}
