/*
 * Robolectric tests of the phone-music search, run against a media-store provider seeded with five
 * tracks and a Speaker that is selected as the current device. Each test builds the main activity
 * through openSearch, which taps the "Search" row of the browse tab's menu and returns the visible
 * search page of the requested type. setUp turns on the tabbed layout, and the last two tests also
 * set newMenuLayout, which switches to the page with an inline input; tearDown resets both flags,
 * the navigator and the app services. Results are polled with await, and playback is checked
 * through the speaker's player status and its queue XML.
 */
package com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic;

import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.DeviceService;
import com.galsaza.utils.scan.ScanManager;
import com.galsaza.view.dlg.SearchHistoryPopup;
import com.galsaza.view.pagesmsccontent.FragMenuContentLT;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.skin.SkinStrings;

import config.FeatureFlags;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvalia.mediaserver.MediaStoreProvider;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The search entry of the browse tab searches the phone's music (the media store) and plays what
 * is picked on the selected speaker (the speaker stand-in): the tabbed page under the legacy menu,
 * the page with the search box under the new menu layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class, qualifiers = "w400dp-h1200dp")
public class PhoneMusicSearchTest {
    private Speaker speaker;
    private MusicContentPagersActivity main;

    /**
     * Binding port 0 lets the system pick a free port; the socket is closed on leaving the try
     * block, so the Speaker can bind the returned number.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Polls for up to 200 rounds. Each round advances the main looper by 25 ms and also sleeps 25
     * ms, so work posted from other threads can land while delayed UI steps come due. That bounds
     * the wait at roughly five seconds of wall time. The condition is checked once more at the end
     * and fails with the visible screen texts as its message.
     */
    private void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            // The page's clock runs with the wall clock: its delayed steps come due.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        // On failure, what the screen shows.
        List<String> texts = new ArrayList<>();
        collectTexts(main.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), condition.call());
    }

    /**
     * Inserts one audio row through the content resolver. The file path comes from the id, so
     * track 7 is "/sdcard/Music/7.mp3". artist_id and album_id are the lengths of the names, so
     * tracks 7 and 10 ("Ann", "Dawn") both get artist_id 3 and album_id 4.
     */
    private static void addTrack(long id, String title, String artist, String album) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("title", title);
        values.put("_data", "/sdcard/Music/" + id + ".mp3");
        values.put("artist", artist);
        values.put("artist_id", artist.length());
        values.put("mime_type", "audio/mpeg");
        values.put("_size", 4000000);
        values.put("duration", 185000L);
        values.put("album", album);
        values.put("album_id", album.length());
        values.put("track", "0");
        WAApplication.instance.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Before
    public void setUp() throws Exception {
        // Registers the provider under the "media" authority, so the inserts below reach it. Four
        // of the seeded titles contain "morning".
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        addTrack(7, "Morning Light", "Ann", "Dawn");
        addTrack(8, "Night Drive", "Bob", "Dusk");
        addTrack(9, "Morning Dew", "Anna", "Dew Drops");
        addTrack(10, "Morning Song", "Ann", "Dawn");
        addTrack(11, "Morning Rain", "Cid", "Weather");
        // The device's IP and name match this Speaker, so commands sent to the current service
        // reach it, and "Den" shows up in the playing message. DeviceItem.uuid carries the "uuid:"
        // prefix; devStatus.uuid holds the bare value.
        speaker = new Speaker("Den", "f0e1d2c3-0000-1000-8000-00226c000067", "127.0.0.167", Speaker.UPNP_PORT, freePort()).start();
        DeviceItem device = new DeviceItem();
        device.IP = "127.0.0.167";
        device.Name = "Den";
        device.uuid = "uuid:" + speaker.uuid;
        device.devStatus = new DeviceProperty();
        device.devStatus.uuid = speaker.uuid;
        WAApplication.instance.selectedDevice = device;
        WAApplication.instance.setCurrentService(new DeviceService(device));
        // The tabbed layout is on for every test here; tearDown turns it off again.
        FeatureFlags.tabLayout = true;
    }

    @After
    public void tearDown() {
        speaker.stop();
        FeatureFlags.tabLayout = false;
        FeatureFlags.newMenuLayout = false;
        FragmentNavigator.reset();
        WAApplication.instance.selectedDevice = null;
        WAApplication.instance.setCurrentService(null);
        AppLogger.stop(WAApplication.instance);
        ScanManager.getInstance().stop();
        WAApplication.instance.stopAllServices();
    }

    /** The main screen's browse tab, its menu's search entry tapped; the page it opens. */
    private <T extends Fragment> T openSearch(Class<T> type) throws Exception {
        // setup() drives the activity to resumed before the browse tab is shown; the idle runs the
        // fragment transactions that showBrowseTab queued.
        main = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        main.showBrowseTab(true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Fragment browse = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragMenuContentLT).findFirst().get();
        // The menu is the first child of the browse fragment's view, and its ListView is the
        // menu's last child.
        ViewGroup menu = (ViewGroup) ((ViewGroup) browse.getView()).getChildAt(0);
        ListView list = (ListView) menu.getChildAt(menu.getChildCount() - 1);
        // Each row is built from the adapter rather than read from the laid-out list, so the
        // search works even if the row is off screen. Every row reading "Search" is clicked, with
        // its position passed as both position and id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            List<String> texts = new ArrayList<>();
            collectTexts(row, texts);
            if (texts.contains("Search")) {
                list.performItemClick(row, i, i);
            }
        }
        // Runs the navigation the click queued before looking for the new page. Only a visible
        // fragment of the type counts, so a hidden instance of the same class is skipped.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The titles of the rows the list shows. */
    private static List<String> shownTitles(ListView list) {
        List<String> titles = new ArrayList<>();
        // A hidden list yields no titles, so callers can use an empty result to check that nothing
        // is visible.
        if (!list.isShown()) {
            return titles;
        }
        // Only child views, the rows actually laid out, are read, and only those with a vtitle
        // view. Section headers and hidden rows are left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.vtitle);
            if (row.isShown() && title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static boolean shown(View root, int id) {
        // Throws a NullPointerException if the view has no child with that id.
        return root.findViewById(id).isShown();
    }

    private static String shownText(View root, int id) {
        TextView view = root.findViewById(id);
        // Hidden text reads as an empty string, so a comparison fails rather than matching text
        // the user cannot see.
        return view.isShown() ? view.getText().toString() : "";
    }

    /** The URL of the first track of the speaker's current queue. */
    private String firstQueuedUrl() {
        String queue = speaker.queues.get("CurrentQueue");
        // Takes the text between the first "<URL>" and "</URL>"; the +5 skips the five characters
        // of the opening tag. A speaker with no stored queue gives an empty string.
        return queue == null ? "" : queue.substring(queue.indexOf("<URL>") + 5, queue.indexOf("</URL>"));
    }

    private static void collectTexts(View view, List<String> texts) {
        // Collects only visible TextViews, EditText included. A ViewGroup's own visibility is not
        // checked, so text inside a hidden container is still gathered.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Taps the page's search box and searches the words in the popup it shows. */
    private static void searchInPopup(FragNormalLocalPhoneMusicMainSearch page, String words) {
        page.getView().findViewById(R.id.vsearch_box).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = Shadows.shadowOf(WAApplication.instance).getLatestPopupWindow();
        // The popup must be a SearchHistoryPopup and showing; otherwise the search field lookup
        // below would act on the wrong window.
        assertTrue(popup instanceof SearchHistoryPopup && popup.isShowing());
        ViewGroup search = popup.getContentView().findViewById(R.id.vsearch_view);
        EditText field = (EditText) search.getChildAt(0);
        field.setText(words);
        // Sends the keyboard's search action, which starts the search. Setting the text alone does
        // not.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void theTabbedSearchFindsPhoneSongsAndPlaysTheOneTappedOnTheSpeaker() throws Exception {
        final FragNormalLocalPhoneMusicMainSearch page = openSearch(FragNormalLocalPhoneMusicMainSearch.class);
        final View root = page.getView();
        assertTrue(shownText(root, R.id.vsearch_msg).startsWith("Find your favorite music"));

        searchInPopup(page, "morning");
        final ListView list = root.findViewById(R.id.vlist);
        // "morning" matches tracks 7, 9, 10 and 11.
        await(() -> shownTitles(list).size() == 4);
        // Sorted by their pinyin, under the letter of their section.
        assertEquals("[Morning Dew, Morning Light, Morning Rain, Morning Song]", shownTitles(list).toString());
        assertEquals("M", ((TextView) list.getChildAt(0).findViewById(R.id.vcatalog)).getText().toString());
        assertFalse(shown(root, R.id.vsearch_msg));

        // Row 1 is "Morning Light", track 7, so the queue's first URL must end in "audio-item-7".
        list.getChildAt(1).performClick();
        await(() -> "play".equals(speaker.player.get("status")));
        // The queue starts at the song tapped, served by the phone's media server.
        assertTrue(firstQueuedUrl(), firstQueuedUrl().endsWith("/audio-item-7"));
    }

    @Test
    public void theArtistTabListsMatchingArtistsAndOpensTheSongsOfOne() throws Exception {
        final FragNormalLocalPhoneMusicMainSearch page = openSearch(FragNormalLocalPhoneMusicMainSearch.class);
        final View root = page.getView();
        // "ann" is in no title, but the artist names "Ann" and "Anna" both contain it.
        searchInPopup(page, "ann");
        final ListView list = root.findViewById(R.id.vlist);
        // No song title holds "ann".
        await(() -> shownText(root, R.id.vemptyHint).equals("No search result"));
        assertTrue(shownTitles(list).isEmpty());

        // radio_two switches the page to the artist results, reusing the search words.
        root.findViewById(R.id.radio_two).performClick();
        await(() -> shownTitles(list).size() == 2);
        assertEquals("[Ann, Anna]", shownTitles(list).toString());
        assertFalse(shown(root, R.id.vemptyHint));

        // Row 1 is "Anna". Her details page lists only track 9.
        list.getChildAt(1).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        final View artist = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragNormalLocalMusicArtistDetails).findFirst().get().getView();
        final ListView songs = artist.findViewById(R.id.vlist);
        await(() -> shownTitles(songs).size() == 1);
        assertEquals("[Morning Dew]", shownTitles(songs).toString());
        assertEquals("Anna", shownText(artist, R.id.vtitle));
    }

    /** The texts of the rows the popup's list shows, with their list positions. */
    private static List<String> optionTexts(ListView options) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < options.getChildCount(); i++) {
            List<String> row = new ArrayList<>();
            collectTexts(options.getChildAt(i), row);
            texts.add(String.join(" ", row));
        }
        return texts;
    }

    @Test
    public void aSongsOptionsOpenItsAlbumAndLeaveOutAnUnknownArtist() throws Exception {
        // Track 13 makes five "morning" titles. In sorted order it is row 1: Dew, Ghost, Light,
        // Rain, Song.
        addTrack(13, "Morning Ghost", "<unknown>", "Haunts");
        final FragNormalLocalPhoneMusicMainSearch page = openSearch(FragNormalLocalPhoneMusicMainSearch.class);
        searchInPopup(page, "morning");
        final ListView list = page.getView().findViewById(R.id.vlist);
        await(() -> shownTitles(list).size() == 5);

        // The options popup for the unknown artist's song has no Artist entry.
        list.getChildAt(1).findViewById(R.id.vmore).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = Shadows.shadowOf(WAApplication.instance).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView options = popup.getContentView().findViewById(R.id.vlist);
        // The song, then its options (no delete in a search), then cancel.
        assertEquals("[Morning Ghost <unknown>, Album, Cancel]", optionTexts(options).toString());
        popup.dismiss();

        list.getChildAt(2).findViewById(R.id.vmore).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        popup = Shadows.shadowOf(WAApplication.instance).getLatestPopupWindow();
        options = popup.getContentView().findViewById(R.id.vlist);
        assertEquals("[Morning Light Ann, Artist, Album, Cancel]", optionTexts(options).toString());
        // Row 2 is "Album", since row 0 is the song itself and row 1 is "Artist". Tapping it
        // dismisses the popup and opens album "Dawn", which holds tracks 7 and 10; containsAll
        // leaves their order unchecked.
        options.performItemClick(options.getChildAt(2), 2, 2);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        final View album = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragNormalLocalMusicAlbumDetails).findFirst().get().getView();
        final ListView songs = album.findViewById(R.id.vlist);
        await(() -> shownTitles(songs).size() == 2);
        assertEquals("Dawn", shownText(album, R.id.vtitle));
        assertTrue(shownTitles(songs).containsAll(java.util.Arrays.asList("Morning Light", "Morning Song")));
    }

    @Test
    public void theAlbumTabMatchesAlbumNamesAndAChineseTitleSortsByItsPinyin() throws Exception {
        // Track 12 adds a fifth "morning" title, whose album name "Beijing Dawn" also contains
        // "dawn".
        addTrack(12, "北京 Morning", "Dan", "Beijing Dawn");
        final FragNormalLocalPhoneMusicMainSearch page = openSearch(FragNormalLocalPhoneMusicMainSearch.class);
        final View root = page.getView();
        searchInPopup(page, "morning");
        final ListView list = root.findViewById(R.id.vlist);
        await(() -> shownTitles(list).size() == 5);
        // 北京 reads "beijing": first, under B.
        assertEquals("北京 Morning", shownTitles(list).get(0));
        assertEquals("B", ((TextView) list.getChildAt(0).findViewById(R.id.vcatalog)).getText().toString());

        // radio_three switches to album results. No album name contains "morning", so the empty
        // hint shows.
        root.findViewById(R.id.radio_three).performClick();
        await(() -> shownTitles(list).isEmpty() && shown(root, R.id.vemptyHint));

        // A new search on the album tab matches "Beijing Dawn" and "Dawn", with Beijing Dawn
        // first.
        searchInPopup(page, "dawn");
        await(() -> shownTitles(list).size() == 2);
        assertEquals("[Beijing Dawn, Dawn]", shownTitles(list).toString());
    }

    @Test
    public void theSearchBoxPageShowsEachKindOfResultAndPlaysASongOnTheSpeaker() throws Exception {
        // Setting this flag before openSearch makes the search row open the page with the inline
        // search box.
        FeatureFlags.newMenuLayout = true;
        final FragNewNormalLocalPhoneMusicMainSearch page = openSearch(FragNewNormalLocalPhoneMusicMainSearch.class);
        final View root = page.getView();
        assertTrue(shown(root, R.id.vsearch_msg));
        root.findViewById(R.id.vsearch_box).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(root, R.id.et_input));

        ((EditText) root.findViewById(R.id.et_input)).setText("morning");
        final ListView songs = root.findViewById(R.id.list_view_song);
        final ListView albums = root.findViewById(R.id.list_view_album);
        // Songs are capped at three rows, and the fourth is reached through "More". No artist or
        // album name contains "morning", so those sections stay hidden.
        await(() -> shownTitles(songs).size() == 3 && shownTitles(albums).isEmpty() && shown(root, R.id.rl_song_more));
        // Three of the four songs, and "More" for the rest; no artist or album is called so.
        assertEquals("[Morning Dew, Morning Light, Morning Rain]", shownTitles(songs).toString());
        assertEquals("More >", shownText(root, R.id.tv_song_more));
        assertFalse(shown(root, R.id.rl_artist_more));
        assertFalse(shown(root, R.id.emtpy_textview));

        // Row 2 is "Morning Rain", track 11. The page then reports the speaker's name "Den" in a
        // dialog.
        songs.getChildAt(2).performClick();
        await(() -> "play".equals(speaker.player.get("status")));
        assertTrue(firstQueuedUrl(), firstQueuedUrl().endsWith("/audio-item-11"));
        List<String> told = new ArrayList<>();
        collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), told);
        assertTrue(told.toString(), told.contains("Playing on Den"));
    }

    @Test
    public void moreListsEverySongBlankWordsAreNotSearchedAndCancelShowsTheGuideAgain() throws Exception {
        FeatureFlags.newMenuLayout = true;
        final FragNewNormalLocalPhoneMusicMainSearch page = openSearch(FragNewNormalLocalPhoneMusicMainSearch.class);
        final View root = page.getView();
        root.findViewById(R.id.vsearch_box).performClick();
        EditText input = root.findViewById(R.id.et_input);
        // Whitespace only counts as no keyword and shows a toast instead of searching.
        input.setText("   ");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please enter a keyword", ShadowToast.getTextOfLatestToast());

        input.setText("morning");
        final ListView songs = root.findViewById(R.id.list_view_song);
        await(() -> shownTitles(songs).size() == 3 && shown(root, R.id.tv_song_more));
        // "More" opens a separate list page with all four matches and hides the search page.
        root.findViewById(R.id.tv_song_more).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        final View all = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragNormalLocalMusicSearchListByType).findFirst().get().getView();
        final ListView allSongs = all.findViewById(R.id.vlist);
        await(() -> shownTitles(allSongs).size() == 4);
        assertEquals("[Morning Dew, Morning Light, Morning Rain, Morning Song]", shownTitles(allSongs).toString());
        assertFalse(page.isVisible());
        // vback here is the list page's own back button; it returns to the search page while the
        // input keeps its text.
        all.findViewById(R.id.vback).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(all.isShown());

        // A name longer than allowed is not searched.
        ShadowToast.reset();
        // A char array starts as all '\0', so replacing it gives 300 'm' characters, enough to
        // trigger the length toast.
        input.setText(new String(new char[300]).replace('\0', 'm'));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The length of name is too long", ShadowToast.getTextOfLatestToast());

        // Cancel clears and hides the input and brings back the guide message without the
        // empty-result text.
        root.findViewById(R.id.tv_cancel).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", input.getText().toString());
        assertFalse(input.isShown());
        assertTrue(shown(root, R.id.vsearch_msg));
        assertFalse(shown(root, R.id.emtpy_textview));

        // Back closes the page opened from the browse tab: its menu shows again.
        root.findViewById(R.id.vback).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isAdded());
        Fragment menu = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragMenuContentLT).findFirst().get();
        assertTrue(((ViewGroup) menu.getView()).getChildAt(0).isShown());
    }
}
