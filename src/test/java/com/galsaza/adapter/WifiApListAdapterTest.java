/*
 * Checks WifiApListAdapter rows built from ConnectParams added straight into getItems. getView
 * decodes the ssid back to the name with ByteCodec. It picks a wifi_level background from the
 * security string and the signal strength. The row at setSelectedIndex gets
 * ThemeColors.selectedColor as its background. Clicks are reported through the public listener
 * field with the row's position. tearDown stops the services the WAApplication started.
 */
package com.galsaza.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ConnectParams;
import com.galsaza.utils.ByteCodec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

import static org.junit.Assert.assertEquals;

/** The networks a speaker can join: lock or open icon by signal, the hex name as text, the chosen row marked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class WifiApListAdapterTest {

    @After
    public void tearDown() {
        WAApplication.instance.stopAllServices();
    }

    /**
     * The ssid is ByteCodec.encode of the UTF-8 bytes, so a name with "é" checks that a multibyte
     * name comes back intact.
     */
    private static ConnectParams network(String name, String security, int signal) {
        ConnectParams params = new ConnectParams();
        params.ssid = ByteCodec.encode(name.getBytes(StandardCharsets.UTF_8));
        params.security = security;
        params.signal = signal;
        return params;
    }

    /**
     * Robolectric's shadow tells which drawable resource the wifi_level background was created
     * from.
     */
    private static int icon(View row) {
        return Shadows.shadowOf(row.findViewById(R.id.wifi_level).getBackground()).getCreatedFromResId();
    }

    @Test
    public void rowsShowNameSignalAndLockAndTellTheirClick() {
        WifiApListAdapter adapter = new WifiApListAdapter(RuntimeEnvironment.getApplication());
        adapter.getItems().add(network("Café 2G", "NONE", 24));
        adapter.getItems().add(network("Home", "WPA2PSK", 60));
        adapter.getItems().add(network("Guest", "none", 95));
        adapter.setSelectedIndex(1);
        final List<Integer> clicked = new ArrayList<>();
        // listener takes the clicked position, and clicked::add records it.
        adapter.listener = clicked::add;
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        View open = adapter.getView(0, null, parent);
        assertEquals("Café 2G", ((TextView) open.findViewById(R.id.wifi_name)).getText().toString());
        // "NONE" with signal 24 gives the open icon at level 1.
        assertEquals(R.drawable.icon_wifi_open_1, icon(open));
        View locked = adapter.getView(1, null, parent);
        // WPA2PSK with signal 60 gives the lock icon at level 3, and index 1 is the selected row.
        assertEquals(R.drawable.icon_wifi_lock_3, icon(locked));
        assertEquals(ThemeColors.selectedColor, ((ColorDrawable) locked.getBackground()).getColor());
        // Only "NONE" as written is open.
        assertEquals(R.drawable.icon_wifi_lock_4, icon(adapter.getView(2, open, parent)));
        // The reused row, now unselected, shows its name in tintColor.
        assertEquals(ThemeColors.tintColor, ((TextView) open.findViewById(R.id.wifi_name)).getCurrentTextColor());

        open.performClick();
        // The click on the reused view reports 2, the position it was last bound to, not 0.
        assertEquals("[2]", clicked.toString());
    }
}
