package com.galsaza.view.pagesmsccontent.tidal.discovery;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.app.WAApplication;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalInit;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import standin.RemoteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Tidal's Discovery page for speakers older than Tidal version 2, opened from the alarm's music
 * picker (FragTidalInit): its groups with playlists become tabs, each tab's playlists come from the
 * catalogue stand-in (standin.RemoteServer) and a playlist opens its tracks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class FragTabDiscoveryGridViewTracksTest {
    private RemoteServer remote;
    private String baseUrl;
    private AlarmMusicSelectActivity picker;

    @Before
    public void setUp() throws Exception {
        remote = new RemoteServer(0);
        baseUrl = TidalApi.baseUrl;
        TidalApi.baseUrl = remote.url() + "/tidal/v1";
        Intent intent = new Intent(WAApplication.instance, AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "Tidal");
        picker = Robolectric.buildActivity(AlarmMusicSelectActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        TidalApi.baseUrl = baseUrl;
        FragTidalInit.alarmMode = false;
        remote.stop();
        WAApplication.instance.stopAllServices();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The shown text view with this text, or null. */
    private View shown(String text) {
        return find(picker.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void click(View view) {
        // A tile's or row's own view takes the tap, or the list's row around it.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View
                && !(view.getParent() instanceof android.widget.AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof android.widget.AdapterView && !view.hasOnClickListeners()) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    private FragTabDiscoveryGridViewTracks openDiscovery() throws InterruptedException {
        waitFor(() -> shown("Discovery") != null);
        click(shown("Discovery"));
        waitFor(() -> shown("New Arrivals") != null);
        return (FragTabDiscoveryGridViewTracks) picker.getSupportFragmentManager().findFragmentById(R.id.vfrag);
    }

    @Test
    public void discoveryShowsTheGroupsPlaylistsAndAPlaylistOpensItsTracks() throws Exception {
        openDiscovery();
        assertNotNull(shown("Fresh Jazz"));
        assertNotNull(shown("Rock Weekly"));
        // Groups without playlists ("Local") are no tabs.
        RadioButton first = picker.findViewById(R.id.radio_one);
        assertEquals("New", first.getText().toString());
        assertEquals("Exclusive", ((RadioButton) picker.findViewById(R.id.radio_two)).getText().toString());
        assertEquals("Classics", ((RadioButton) picker.findViewById(R.id.radio_three)).getText().toString());
        assertEquals("discovery/new/playlists?offset=0&limit=50", remote.tidalRequests.get(1));

        click(shown("New Arrivals"));
        waitFor(() -> shown("Harbour Lights - Nora Vale") != null);
        assertNotNull(shown("Paper Moon - The Linden Trio"));
    }

    @Test
    public void tabsKeepTheirPlaylistsAndAGroupTheCatalogueLacksShowsNoResult() throws Exception {
        openDiscovery();
        picker.findViewById(R.id.radio_two).performClick();
        waitFor(() -> shown("Studio Sessions") != null);
        assertEquals(null, shown("New Arrivals"));

        int asked = remote.tidalRequests.size();
        picker.findViewById(R.id.radio_one).performClick();
        waitFor(() -> shown("New Arrivals") != null);
        assertEquals(asked, remote.tidalRequests.size());

        // All three playlists of the tab are loaded, so pulling for more asks nothing.
        ((PullToRefreshLayout) picker.findViewById(R.id.refresh_view)).pullUp();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asked, remote.tidalRequests.size());

        // The catalogue lacks Classics' playlists: the failure leaves the grid as it is.
        picker.findViewById(R.id.radio_three).performClick();
        waitFor(() -> remote.tidalRequests.size() == asked + 1);
        assertEquals("discovery/classics/playlists?offset=0&limit=50", remote.tidalRequests.get(asked));
        waitFor(() -> shown("New Arrivals") != null);
        assertEquals(null, shown("No result"));
    }

    @Test
    public void withTheCatalogueDownTheTidalPageShowsNoResult() throws Exception {
        remote.stop();
        waitFor(() -> shown("Discovery") != null);
        click(shown("Discovery"));
        waitFor(() -> shown("No result") != null);
        assertTrue(picker.getSupportFragmentManager().findFragmentById(R.id.vfrag) instanceof FragTidalInit);
    }
}
