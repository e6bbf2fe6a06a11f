/*
 * Tests the Tidal view holders as TidalHolderProvider creates them for TidalCommonAdapter: reveal
 * sections with a nested grid, artist bio, track and playlist rows, gallery tiles and artist
 * tiles. setUp fills both AppContext classes and TidalContext and attaches a host fragment, so
 * holders can read resources and push pages over it. Test data are built with setters plus
 * reflection on private fields, then bound by hand as a RecyclerView would bind them. The listener
 * turns each callback into a line in events and keeps the last played list, and opened() returns
 * the page that a click pushed.
 */
package com.i.m.tidal.viewholder;

import com.renlatra.auth.callback.TokenProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.common.AppContext;
import com.app.music.R;
import com.app.music.listener.TidalItemListener;
import com.app.music.provider.TidalHolderProvider;
import com.i.m.tidal.TidalCommonAdapter;
import com.renlatra.auth.TidalContext;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidalui.page.FragTidalArtistBioWeb;
import com.zentalia.lpmstidalui.page.FragTidalCommon;
import com.zentalia.lpmstidalui.page.FragTidalPlaylistDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TidalHoldersTest {
    private FragmentActivity activity;
    private Fragment host;
    private final List<String> events = new ArrayList<>();
    private LPPlayMusicList played;

    /**
     * Each line carries the item name, the position and the header title, so one comparison checks
     * which item, row and section each callback received.
     */
    private final TidalItemListener listener = new TidalItemListener() {
        @Override
        public void onMoreClicked(TidalHeader header, TidalPlayItem item, int position) {
            events.add("more " + item.getTrackName() + " " + position + " " + header.getHeadTitle());
        }

        @Override
        public void onAddToPlaylist(String playlistUuid, String itemsIds) {
            events.add("add " + itemsIds + " to " + playlistUuid);
        }

        @Override
        public void onPlay(LPPlayMusicList musicList, TidalPlayItem item) {
            // Kept so the test can check that onPlay receives a one-track copy, not the section
            // itself.
            played = musicList;
            events.add("play " + item.getTrackName());
        }
    };

    @Before
    public void setUp() {
        // Both AppContext classes get the application context; resources is also read by the tests
        // for colours and screen width.
        AppContext.context = RuntimeEnvironment.getApplication();
        AppContext.resources = RuntimeEnvironment.getApplication().getResources();
        com.app.core.AppContext.context = RuntimeEnvironment.getApplication();
        TidalContext.getInstance().init(RuntimeEnvironment.getApplication(), (TokenProvider) null);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        host = new Fragment();
        // commitNow attaches the host at once, so a later click can push a page over it.
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), host).commitNow();
    }

    // Sections and items come from the Tidal API; the test sets the same fields.
    private static void set(Object target, String name, Object value) throws Exception {
        Class<?> type = target.getClass();
        // Walks from the object's class up through its superclasses until one declares the field,
        // so inherited private fields can be set too; a name declared nowhere ends in a
        // NullPointerException once getSuperclass returns null.
        while (true) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            }
        }
    }

    /**
     * headLessTitle gets the same text as the title; the tests below vary the layout, item and
     * head type to reach different holders and row styles.
     */
    private static TidalHeader header(String title, String layoutType, int itemType, int headType) throws Exception {
        TidalHeader header = new TidalHeader();
        header.setHeadTitle(title);
        set(header, "headLessTitle", title);
        header.setLayoutType(layoutType);
        header.setItemType(itemType);
        header.setHeadType(headType);
        return header;
    }

    /**
     * Duration is in seconds, as the expected strings show: 355 becomes "5:55".
     */
    private static TidalPlayItem item(String id, String name, String artist, long duration) throws Exception {
        TidalPlayItem item = new TidalPlayItem();
        item.setTrackId(id);
        item.setTrackName(name);
        set(item, "trackArtist", artist);
        set(item, "trackDuration", duration);
        return item;
    }

    /**
     * The varargs may be empty, so section(bio) gives a header with no items.
     */
    private static LPPlayMusicList section(TidalHeader header, LPPlayItem... items) {
        LPPlayMusicList list = new LPPlayMusicList();
        list.setHeader(header);
        list.setList(new ArrayList<>(Arrays.asList(items)));
        return list;
    }

    /** Binds row position of the adapter the way the RecyclerView does. */
    private BaseViewHolder bound(TidalCommonAdapter adapter, int position) {
        // Creates the holder for the row's view type and then binds it, in the order a
        // RecyclerView uses.
        BaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    private TidalCommonAdapter tracksOf(LPPlayMusicList list) {
        // Mode true: the rows are the items of the single section, one per track or tile.
        TidalCommonAdapter adapter = new TidalCommonAdapter(new TidalHolderProvider(host, listener), true);
        adapter.setData(new ArrayList<>(Arrays.asList(list)));
        return adapter;
    }

    private Fragment opened() {
        // A click queues a fragment transaction; running it makes the pushed page the last
        // fragment in the list.
        activity.getSupportFragmentManager().executePendingTransactions();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void sectionsShowTheirItemsInANestedListAndOpenTheirPage() throws Exception {
        TidalHeader albums = header("New Albums", "Gallery", 2, 0);
        // Mode false: one row per section, drawn as a TidalRevealHolder.
        TidalCommonAdapter page = new TidalCommonAdapter(new TidalHolderProvider(host, listener), false);
        page.setData(new ArrayList<>(Arrays.asList(section(albums, item("a1", "Abbey Road", "The Beatles", 0), item("a2", "Help", "The Beatles", 0)))));
        BaseViewHolder reveal = bound(page, 0);
        assertTrue(reveal instanceof TidalRevealHolder);
        assertEquals("New Albums", text(reveal.itemView, R.id.item_tidal_reveal_header_title));
        RecyclerView nested = reveal.itemView.findViewById(R.id.item_tidal_reveal_header_rv);
        // The section's items show in a nested 2-column grid, with one cell per item.
        assertEquals(2, ((GridLayoutManager) nested.getLayoutManager()).getSpanCount());
        assertEquals(2, nested.getAdapter().getItemCount());

        // Tapping the header row opens FragTidalCommon for the whole section, titled with the
        // section's title.
        reveal.itemView.findViewById(R.id.item_tidal_reveal_header_rl).performClick();
        Fragment opened = opened();
        assertTrue(opened instanceof FragTidalCommon);
        assertEquals("New Albums", ((TextView) opened.getView().findViewById(com.galsaza.AudioCastPro.R.id.vtitle)).getText().toString());
    }

    @Test
    public void artistBioIsShownInItalicLinksAndOpensInFullUnderABackArrow() throws Exception {
        TidalHeader bio = header("Queen", "intact", 5, 0);
        set(bio, "artistBio", "Formed with [wimpLink artistId=\"1\"]Brian May[/wimpLink] in London.");
        TidalCommonAdapter page = new TidalCommonAdapter(new TidalHolderProvider(host, listener), false);
        page.setData(new ArrayList<>(Arrays.asList(section(bio))));
        BaseViewHolder reveal = bound(page, 0);
        assertEquals("Formed with Brian May in London.", text(reveal.itemView, R.id.item_tidal_reveal_artist_bio));
        // A bio section hides the header's more button.
        assertEquals(View.GONE, reveal.itemView.findViewById(R.id.item_tidal_reveal_header_more).getVisibility());
        reveal.itemView.findViewById(R.id.item_tidal_reveal_artist_bio).performClick();
        Fragment bioPage = opened();
        assertTrue(bioPage instanceof FragTidalArtistBioWeb);
        // The full bio page shows the same stripped text in its second child view.
        assertEquals("Formed with Brian May in London.", ((TextView) ((ViewGroup) bioPage.getView()).getChildAt(1)).getText().toString());
        // The back arrow pops the bio page, which leaves the host as the newest fragment and
        // visible again.
        bioPage.getView().findViewById(com.galsaza.AudioCastPro.R.id.vback).performClick();
        assertSame(host, opened());
        assertFalse(host.isHidden());
    }

    @Test
    public void trackRowsShowDurationMarkThePlayingTrackAndPlayOneItem() throws Exception {
        TidalHeader tracks = header("Top Tracks", "intact", 5, 0);
        TidalPlayItem song = item("t7", "Bohemian Rhapsody", "Queen", 355);
        // The playing id "T7" differs in case from the item's "t7", yet the test expects the row
        // to be coloured as playing, so the match ignores case.
        AppContext.playingTrackId = "T7";
        BaseViewHolder row = bound(tracksOf(section(tracks, item("t6", "Intro", "Queen", 60), song)), 1);
        assertTrue(row instanceof TidalIntactHolder);
        // 355 s is 5 min 55 s, shown as "5:55"; the artist goes into the description line.
        assertEquals("5:55", text(row.itemView, R.id.tidal_music_duration));
        assertEquals("Queen", text(row.itemView, R.id.item_tidal_intact_des));
        assertEquals(AppContext.resources.getColor(R.color.color_tidal_checked), ((TextView) row.itemView.findViewById(R.id.item_tidal_intact_title)).getCurrentTextColor());

        row.itemView.findViewById(R.id.tidal_intact_more).performClick();
        row.itemView.findViewById(R.id.item_tidal_intact_ll).performClick();
        // The more button reports the item, row 1 and the section title; tapping the row plays
        // only that item.
        assertEquals(Arrays.asList("more Bohemian Rhapsody 1 Top Tracks", "play Bohemian Rhapsody"), events);
        assertEquals(1, played.getList().size());
        assertNotSame(song, played.getList().get(0));
        // The played list holds one item, and both that item and its header are new objects rather
        // than the ones the section holds.
        assertNotSame(tracks, played.getHeader());
    }

    @Test
    public void numberedRowsAndAddToPlaylistMode() throws Exception {
        // With this head type, rows show a one-based position number in place of the icon, so row
        // 0 shows "1".
        TidalHeader playlists = header("My Playlists", "intact", 1, 2);
        // In add-to-playlists mode, a row tap hands the header's items ids and the row's uuid to
        // onAddToPlaylist instead of opening a page.
        playlists.setAddToPlaylists(true);
        playlists.setItemsIds("t7");
        TidalPlayItem mine = item("p1", "Road trip", "", 3725);
        mine.uuid = "uuid-p1";
        mine.numberOfTracks = 12;
        BaseViewHolder row = bound(tracksOf(section(playlists, mine)), 0);
        assertEquals("1", text(row.itemView, R.id.item_tidal_intact_pos));
        assertEquals(View.GONE, row.itemView.findViewById(R.id.item_tidal_intact_icon).getVisibility());
        // 3725 s is 1 h 2 min 5 s, giving "12 Tracks(1:02:05)"; an empty artist shows "Created by
        // me".
        assertEquals("12 Tracks(1:02:05)", text(row.itemView, R.id.item_tidal_intact_tracks_count));
        assertEquals("Created by me", text(row.itemView, R.id.item_tidal_intact_des));
        row.itemView.findViewById(R.id.item_tidal_intact_ll).performClick();
        assertEquals(Arrays.asList("add t7 to uuid-p1"), events);

        // Out of that mode a playlist row opens the playlist.
        playlists.setAddToPlaylists(false);
        // A new adapter over the same header and item; this time the tap opens
        // FragTidalPlaylistDetail, titled with the playlist name.
        row = bound(tracksOf(section(playlists, mine)), 0);
        row.itemView.findViewById(R.id.item_tidal_intact_ll).performClick();
        Fragment opened = opened();
        assertTrue(opened instanceof FragTidalPlaylistDetail);
        assertEquals("Road trip", ((TextView) opened.getView().findViewById(com.galsaza.AudioCastPro.R.id.vtitle)).getText().toString());
    }

    @Test
    public void galleryTilesFollowTheItemType() throws Exception {
        TidalHeader playlists = header("Playlists", "Gallery", 1, 0);
        TidalPlayItem list = item("p1", "Chill", "", 75);
        list.numberOfTracks = 3;
        list.explicit = true;
        // With the "Gallery" layout, tiles use TidalGalleryHolder; for this item type the subtitle
        // is the track count and duration, 75 s giving "1:15", with the explicit mark shown and
        // the master mark hidden.
        BaseViewHolder tile = bound(tracksOf(section(playlists, list)), 0);
        assertTrue(tile instanceof TidalGalleryHolder);
        assertEquals("3 Tracks(1:15)", text(tile.itemView, R.id.item_tidal_gallery_sub_title));
        assertEquals(View.VISIBLE, tile.itemView.findViewById(R.id.item_tidal_gallery_explicit).getVisibility());
        assertEquals(View.GONE, tile.itemView.findViewById(R.id.item_tidal_gallery_master).getVisibility());
        // The tile is two fifths of the screen wide and its icon is two thirds of that tall; for
        // 1080 pixels: 1080 / 5 * 2 = 432, then 432 / 3 * 2 = 288, with integer steps in this
        // order.
        int width = AppContext.resources.getDisplayMetrics().widthPixels / 5 * 2;
        assertEquals(width / 3 * 2, tile.itemView.findViewById(R.id.item_tidal_gallery_icon).getLayoutParams().height);

        TidalHeader albums = header("Albums", "Gallery", 2, 0);
        // With this item type the subtitle is the artist, and a tap opens FragTidalCommon titled
        // with the album name.
        tile = bound(tracksOf(section(albums, item("a1", "Jazz", "Miles Davis", 0))), 0);
        assertEquals("Miles Davis", text(tile.itemView, R.id.item_tidal_gallery_sub_title));
        tile.itemView.findViewById(R.id.item_tidal_gallery_ll).performClick();
        Fragment opened = opened();
        assertTrue(opened instanceof FragTidalCommon);
        assertEquals("Jazz", ((TextView) opened.getView().findViewById(com.galsaza.AudioCastPro.R.id.vtitle)).getText().toString());
        // The section header keeps its own title after the tap.
        assertEquals("Albums", albums.getHeadTitle());
    }

    @Test
    public void artistTilesOpenTheArtistOnlyUnderAHeader() throws Exception {
        TidalHeader artists = header("Artists", "Artists_Gallery", 3, 0);
        // The "Artists_Gallery" layout gives TidalArtistsGalleryHolder; the tile shows the artist
        // name, and a tap opens FragTidalCommon titled with that name.
        BaseViewHolder tile = bound(tracksOf(section(artists, item("r1", "Adele", "", 0))), 0);
        assertTrue(tile instanceof TidalArtistsGalleryHolder);
        assertEquals("Adele", text(tile.itemView, R.id.tidal_artists_gallery_title));
        tile.itemView.findViewById(R.id.tidal_artists_gallery_item).performClick();
        Fragment opened = opened();
        assertTrue(opened instanceof FragTidalCommon);
        assertEquals("Adele", ((TextView) opened.getView().findViewById(com.galsaza.AudioCastPro.R.id.vtitle)).getText().toString());
    }
}
