/*
 * Tests TidalHomeAdapter, where each row opens a page pushed over a host fragment. setUp sets the
 * static app context and resources, initialises TidalContext with no token provider, and adds the
 * host to a real FragmentActivity, so the host is attached before any click pushes a page over it.
 * Headers are filled through reflection, and open() clicks a bound row, flushes the fragment
 * transaction and returns the newest fragment. Between clicks the tests pop the back stack, so the
 * host is shown again and open() can check that the next push hides it.
 */
package com.i.m.tidal;

import com.renlatra.auth.callback.TokenProvider;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.core.AppContext;
import com.app.ui.DrawableIds;
import com.galsaza.AudioCastPro.R;
import com.renlatra.auth.TidalContext;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidalui.page.FragTidalAccount;
import com.zentalia.lpmstidalui.page.FragTidalCommon;
import com.zentalia.lpmstidalui.page.FragTidalHome;
import com.zentalia.lpmstidalui.page.FragTidalMyMusic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TidalHomeAdapterTest {
    private FragmentActivity activity;
    private Fragment host;
    private TidalHomeAdapter adapter;

    @Before
    public void setUp() {
        AppContext.context = RuntimeEnvironment.getApplication();
        AppContext.backButton = RuntimeEnvironment.getApplication().getResources();
        // The cast picks the init overload that takes a TokenProvider, for which the test passes
        // null.
        TidalContext.getInstance().init(RuntimeEnvironment.getApplication(), (TokenProvider) null);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        host = new Fragment();
        // commitNow runs the add at once, so the host is already attached when the adapter is
        // made.
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), host).commitNow();
        adapter = new TidalHomeAdapter(host);
    }

    // The home list is built by the Tidal home page; the test sets the same fields.
    private static TidalHeader header(String title, Object image, boolean homeData, String path) throws Exception {
        TidalHeader header = new TidalHeader();
        header.setHeadTitle(title);
        set(header, "image", image);
        set(header, "homeData", homeData);
        set(header, "path", path);
        set(header, "layoutType", "Home_Gallery");
        return header;
    }

    /**
     * getDeclaredField searches only TidalHeader itself, so a field declared in a superclass would
     * throw NoSuchFieldException; setAccessible lets private fields be written.
     */
    private static void set(TidalHeader header, String name, Object value) throws Exception {
        Field field = TidalHeader.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(header, value);
    }

    private TidalHomeAdapter.TidalHomeViewHolder bound(int position) {
        TidalHomeAdapter.TidalHomeViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    /** Clicks the row and returns the page that the click pushed over the host. */
    private Fragment open(int position) {
        bound(position).rootLayout.performClick();
        // A click only queues the transaction; executing it here puts the new page into
        // getFragments.
        activity.getSupportFragmentManager().executePendingTransactions();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        assertTrue(host.isHidden());
        // The last fragment in the manager's list is taken as the page just pushed.
        return fragments.get(fragments.size() - 1);
    }

    private List<TidalHeader> homeEntries() throws Exception {
        List<TidalHeader> list = new ArrayList<>();
        for (String title : Arrays.asList("Discovery", "Genres", "Rising", "New", "Playlists", "Account")) {
            // Every entry has an image and homeData set to true, so the page a row opens depends
            // only on its position.
            list.add(header(title, Integer.valueOf(DrawableIds.sourcemanage_tidalhome_014), true, ""));
        }
        return list;
    }

    @Test
    public void homeEntriesOpenTheirPagesByPosition() throws Exception {
        List<TidalHeader> entries = homeEntries();
        // The view type follows the type string passed here, "Home", even though each header's own
        // layoutType is "Home_Gallery".
        adapter.setData(entries, "Home");
        assertEquals(R.layout.item_new_tidal_home, adapter.getItemViewType(0));
        assertEquals("Genres", bound(1).titleView.getText().toString());

        // Position 0 opens FragTidalHome with the header's title in its vtitle view; position 1
        // opens FragTidalCommon and position 5 opens FragTidalAccount.
        Fragment page = open(0);
        assertTrue(page instanceof FragTidalHome);
        assertEquals("Discovery", ((TextView) page.getView().findViewById(com.galsaza.AudioCastPro.R.id.vtitle)).getText().toString());

        activity.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(open(1) instanceof FragTidalCommon);
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(open(5) instanceof FragTidalAccount);
    }

    @Test
    public void homeHeadersWithoutImageOrNotHomeDataOpenCommonOrMyMusic() throws Exception {
        // A null image hides the row icon and the row opens FragTidalCommon titled with the
        // header; a header with homeData false opens FragTidalMyMusic instead.
        TidalHeader noImage = header("Moods", null, true, "");
        TidalHeader myMusic = header("Tracks", Integer.valueOf(DrawableIds.sourcemanage_tidalhome_019), false, "");
        adapter.setData(new ArrayList<>(Arrays.asList(noImage, myMusic)), "home");
        assertEquals(View.GONE, bound(0).iconView.getVisibility());

        Fragment page = open(0);
        assertTrue(page instanceof FragTidalCommon);
        assertEquals("Moods", ((TextView) page.getView().findViewById(com.galsaza.AudioCastPro.R.id.vtitle)).getText().toString());
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(open(1) instanceof FragTidalMyMusic);
    }

    @Test
    public void tilesAreHalfTheScreenWideAndMoodsSquare() throws Exception {
        TidalHeader mood = header("Party", "", false, "moods/party");
        TidalHeader genre = header("Jazz", "", false, "genres/jazz");
        // With "Home_Gallery" the rows use the gallery layout and size their tiles from half the
        // screen width.
        adapter.setData(new ArrayList<>(Arrays.asList(mood, genre)), "Home_Gallery");
        assertEquals(R.layout.item_new_tidal_home_gallery, adapter.getItemViewType(0));
        // For example, a screen 1080 pixels wide gives tiles 540 pixels wide.
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels / 2;

        TidalHomeAdapter.TidalHomeViewHolder moodRow = bound(0);
        assertEquals(width, moodRow.iconView.getLayoutParams().width);
        assertEquals(width, moodRow.iconView.getLayoutParams().height);
        // The icon and the cover share one LayoutParams object, so sizing one sizes both.
        assertSame(moodRow.iconView.getLayoutParams(), moodRow.coverView.getLayoutParams());
        // An empty URL leaves the error image, the mood placeholder.
        assertEquals(DrawableIds.sourcemanage_tidalhome_019, Shadows.shadowOf(moodRow.iconView.getDrawable()).getCreatedFromResId());

        TidalHomeAdapter.TidalHomeViewHolder genreRow = bound(1);
        // A genres path makes the height two thirds of the width: 540 * 2 / 3 = 360 in the
        // example, and integer division drops any remainder.
        assertEquals(width * 2 / 3, genreRow.iconView.getLayoutParams().height);
        // The genre row keeps a different fallback image from the mood row.
        assertEquals(DrawableIds.sourcemanage_tidalhome_014, Shadows.shadowOf(genreRow.iconView.getDrawable()).getCreatedFromResId());

        // A gallery tile opens FragTidalCommon titled with the tile's header title.
        Fragment page = open(1);
        assertTrue(page instanceof FragTidalCommon);
        assertEquals("Jazz", ((TextView) page.getView().findViewById(com.galsaza.AudioCastPro.R.id.vtitle)).getText().toString());
    }

    @Test
    public void noDataShowsNothing() {
        // Without a setData call the adapter reports zero rows.
        assertEquals(0, adapter.getItemCount());
    }
}
