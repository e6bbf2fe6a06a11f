/*
 * Exercises the Deezer list adapters on a Fragment attached to a FragmentActivity:
 * TrackListAdapter, TrackMenuAdapter, AlbumCountAdapter, AlbumListAdapter, AlbumNoSubtitleAdapter
 * and GenreAdapter. setUp swaps the static WAApplication.instance for a new application object
 * backed by Robolectric's, sets appResources from it, and makes a new DeviceItem its
 * selectedDevice. playing() writes what that speaker reports into its devInfoExt: the source, the
 * play medium and a DeezerAlbumInfo. The track and station checks compare rows against these
 * values. tearDown puts the saved static instance and resources back, since the swap would
 * otherwise outlive the test.
 */
package com.galsaza.adapter.deezer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.deezer.DeezerAlbumInfo;
import com.galsaza.model.deezer.DeezerArtist;
import com.galsaza.model.deezer.DeezerTrack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import config.ThemeColors;

/**
 * The Deezer lists: track rows marked when the selected speaker plays them, album and genre grid
 * cells, and the listeners that get the tapped position with the whole list.
 */
@RunWith(RobolectricTestRunner.class)
public class DeezerAdaptersTest {
    /**
     * The static instance and resources replaced in setUp, kept so tearDown can restore them.
     */
    private WAApplication savedApp;
    private Resources savedResources;
    private Fragment fragment;
    private FrameLayout parent;
    private DeviceItem speaker;

    @Before
    public void setUp() {
        savedApp = WAApplication.instance;
        savedResources = WAApplication.appResources;
        // Only the constructor runs, so the app's start code is skipped. attachBaseContext is
        // protected on ContextWrapper and is called by reflection to give the app Robolectric's
        // application as its base, so getResources works.
        WAApplication app = new WAApplication();
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()));
        WAApplication.instance = app;
        // Set as the app's start sets it.
        WAApplication.appResources = app.getResources();
        // The adapters take a Fragment, so one is added to a set-up activity. commitNow attaches
        // it before any adapter uses it.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "list").commitNow();
        parent = new FrameLayout(activity);
        speaker = new DeviceItem();
        // The adapters compare rows against this selected speaker, whose devInfoExt playing()
        // fills.
        app.selectedDevice = speaker;
    }

    @After
    public void tearDown() {
        WAApplication.instance = savedApp;
        WAApplication.appResources = savedResources;
    }

    /**
     * Builds a DeezerTrack with only id and name set. The same type stands in for nested artist
     * and album values, for album cells and for genres.
     */
    private static DeezerTrack entry(String id, String name) {
        DeezerTrack t = new DeezerTrack();
        t.id = id;
        t.name = name;
        return t;
    }

    /**
     * artist and album are set only when their names are non-null. artists always gets one
     * DeezerArtist, whose name may be null.
     */
    private static DeezerTrack track(String id, String name, String artistName, String albumName) {
        DeezerTrack t = entry(id, name);
        if (artistName != null) {
            t.artist = entry("", artistName);
        }
        if (albumName != null) {
            t.album = entry("", albumName);
        }
        DeezerArtist a = new DeezerArtist();
        a.name = artistName;
        t.artists = Arrays.asList(a);
        return t;
    }

    /** What the speaker reports it plays: from Deezer, this track. */
    private void playing(String medium, String id, long songId, String title, String artist) {
        // The source is always "Deezer" here. The medium decides between song-list and station
        // matching, as the station test shows.
        ReflectionHelpers.setField(speaker.devInfoExt, "dlnaTrackSource", "Deezer");
        ReflectionHelpers.setField(speaker.devInfoExt, "dlnaPlayMedium", medium);
        DeezerAlbumInfo info = new DeezerAlbumInfo();
        info.id = id;
        info.song_id = songId;
        info.title = title;
        info.artist = artist;
        speaker.devInfoExt.albumInfo = info;
    }

    private static TextView text(View row, int id) {
        return (TextView) row.findViewById(id);
    }

    @Test
    public void theTrackTheSpeakerPlaysIsMarkedAndATapHandsTheList() {
        final List<DeezerTrack> tracks = new ArrayList<>(Arrays.asList(
                track("9042", "So What", "Miles Davis", "Kind of Blue"),
                track("9043", "Blue in Green", "Miles Davis", null)));
        // The speaker plays song 42 with the first track's title and artist, so only the first row
        // is marked.
        playing("SONGLIST-NETWORK", "", 42, "So What", "Miles Davis");
        TrackListAdapter adapter = new TrackListAdapter(fragment);
        adapter.setTracks(tracks);
        // Slots 0 and 1 take the item listener's position and list, slots 2 and 3 the more
        // listener's.
        final Object[] tapped = new Object[4];
        adapter.setItemListener(new DeezerBaseAdapter.OnItemClickListener<DeezerTrack>() {
            @Override
            public void onItemClick(int position, List<DeezerTrack> items) {
                tapped[0] = position;
                tapped[1] = items;
            }
        });
        adapter.setMoreListener(new DeezerBaseAdapter.OnMoreClickListener<DeezerTrack>() {
            @Override
            public void onMoreClick(int position, List<DeezerTrack> items) {
                tapped[2] = position;
                tapped[3] = items;
            }
        });

        View first = adapter.getView(0, null, parent);
        assertEquals("So What", text(first, R.id.title).getText().toString());
        // The subtitle joins artist and album with " - ", and the duration view is hidden.
        assertEquals("Miles Davis - Kind of Blue", text(first, R.id.subtitle).getText().toString());
        assertEquals(ThemeColors.switchOnColor, text(first, R.id.title).getCurrentTextColor());
        assertEquals(View.GONE, first.findViewById(R.id.duration).getVisibility());
        View second = adapter.getView(1, null, parent);
        assertEquals(ThemeColors.menuTextColor, text(second, R.id.title).getCurrentTextColor());
        // Without an album the subtitle is the artist alone, with no dangling separator.
        assertEquals("Miles Davis", text(second, R.id.subtitle).getText().toString());

        second.performClick();
        first.findViewById(R.id.item_more).performClick();
        assertEquals(1, tapped[0]);
        // Both listeners receive the very list given to setTracks, not a copy.
        assertSame(tracks, tapped[1]);
        assertEquals(0, tapped[2]);
        assertSame(tracks, tapped[3]);
    }

    @Test
    public void aTrackCountsAsPlayingOnlyWhenSourceIdTitleAndArtistAllMatch() {
        TrackListAdapter adapter = new TrackListAdapter(fragment);
        DeezerTrack t = track("9042", "So What", "Miles Davis", null);
        playing("SONGLIST-NETWORK", "", 42, "So What", "Miles Davis");
        assertEquals(true, adapter.isPlayingTrack(t));
        // Changing only the song id to 77 breaks the match.
        playing("SONGLIST-NETWORK", "", 77, "So What", "Miles Davis");
        assertEquals(false, adapter.isPlayingTrack(t));
        // Changing only the artist breaks the match.
        playing("SONGLIST-NETWORK", "", 42, "So What", "Bill Evans");
        assertEquals(false, adapter.isPlayingTrack(t));
        // A track without an artist never counts.
        playing("SONGLIST-NETWORK", "", 42, "So What", "Miles Davis");
        assertEquals(false, adapter.isPlayingTrack(track("9042", "So What", null, null)));
        // The same track and speaker values under another source do not match.
        ReflectionHelpers.setField(speaker.devInfoExt, "dlnaTrackSource", "Tidal");
        assertEquals(false, adapter.isPlayingTrack(t));
        // With no selected speaker the check returns false rather than failing.
        WAApplication.instance.selectedDevice = null;
        assertEquals(false, adapter.isPlayingTrack(t));
    }

    @Test
    public void aStationRowIsMarkedOnlyWhileTheSpeakerPlaysItAsAStation() {
        TrackMenuAdapter adapter = new TrackMenuAdapter(fragment);
        List<DeezerTrack> stations = Arrays.asList(track("radio/31", "Jazz", "Various", null));
        adapter.setTracks(stations);
        // STATION-NETWORK with album id "31" marks the "radio/31" row. The same id under
        // SONGLIST-NETWORK does not.
        playing("STATION-NETWORK", "31", 0, "", "");
        assertEquals(ThemeColors.switchOnColor, text(adapter.getView(0, null, parent), R.id.title).getCurrentTextColor());
        playing("SONGLIST-NETWORK", "31", 0, "", "");
        assertEquals(ThemeColors.menuTextColor, text(adapter.getView(0, null, parent), R.id.title).getCurrentTextColor());
        // The id "0" stands for no station.
        playing("STATION-NETWORK", "0", 0, "", "");
        // So "radio/0" is not playing even though the ids agree.
        assertEquals(false, adapter.isPlayingStation(track("radio/0", "None", "Various", null)));
    }

    @Test
    public void albumAndGenreCellsShowTheirLinesAndTheFirstRowIsPadded() {
        // Pixel size of the width_3 dimension, the top padding expected on first-row cells.
        int pad = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_3);
        DeezerTrack album = track("1", "Kind of Blue", "Miles Davis", null);
        album.trackCount = 5;
        // The test only compares this URL with the image view's tag.
        album.picture = "http://127.0.0.1:9/kind-of-blue.jpg";
        List<DeezerTrack> albums = Arrays.asList(album, entry("2", "Giant Steps"), entry("3", "Time Out"));

        AlbumCountAdapter counted = new AlbumCountAdapter(fragment);
        counted.setAlbums(albums);
        // With the track count on, the subtitle is built from trackCount, so 5 gives "5 tracks".
        counted.setShowTrackCount(true);
        View cell = counted.getView(0, null, parent);
        assertEquals("5 tracks", text(cell, R.id.subtitle).getText().toString());
        assertEquals(pad, cell.getPaddingTop());
        // Index 0 gets the top padding and index 2 gets none.
        assertEquals(0, counted.getView(2, null, parent).getPaddingTop());
        // Each album cell loads the album's cover.
        assertEquals(album.picture, cell.findViewById(R.id.vimg).getTag());

        AlbumListAdapter listed = new AlbumListAdapter(fragment);
        listed.setAlbums(albums);
        // AlbumListAdapter puts the artist name in the subtitle.
        assertEquals("Miles Davis", text(listed.getView(0, null, parent), R.id.subtitle).getText().toString());
        // An album without an artist keeps an empty line.
        assertEquals("", text(listed.getView(1, null, parent), R.id.subtitle).getText().toString());
        assertEquals(album.picture, listed.getView(0, null, parent).findViewById(R.id.vimg).getTag());

        AlbumNoSubtitleAdapter plain = new AlbumNoSubtitleAdapter(fragment);
        plain.setAlbums(albums);
        // AlbumNoSubtitleAdapter shows the title, and its cells still tag the image view with the
        // cover URL.
        assertEquals("Time Out", text(plain.getView(2, null, parent), R.id.title).getText().toString());
        assertEquals(album.picture, plain.getView(0, null, parent).findViewById(R.id.vimg).getTag());

        GenreAdapter genres = new GenreAdapter(fragment);
        genres.setGenres(Arrays.asList(entry("g1", "Jazz")));
        // GenreAdapter takes DeezerTrack entries through setGenres and shows each name as the
        // title.
        assertEquals("Jazz", text(genres.getView(0, null, parent), R.id.title).getText().toString());
    }

    @Test
    public void aCapLimitsTheRows() {
        TrackListAdapter adapter = new TrackListAdapter(fragment);
        adapter.setTracks(Arrays.asList(entry("1", "a"), entry("2", "b"), entry("3", "c")));
        // getCount is the smaller of the list size and the cap: 3 entries capped at 2 give 2.
        adapter.setMaxCount(2);
        assertEquals(2, adapter.getCount());
        // A negative cap is ignored.
        adapter.setMaxCount(-1);
        assertEquals(2, adapter.getCount());
        // Zero is applied as a cap and leaves no rows, unlike a negative value.
        adapter.setMaxCount(0);
        assertEquals(0, adapter.getCount());
    }
}
