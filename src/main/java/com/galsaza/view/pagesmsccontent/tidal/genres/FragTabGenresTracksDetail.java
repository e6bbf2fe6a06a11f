/*
 * Lists the tracks of one Tidal album or playlist, and plays a tapped track or picks it for an
 * alarm. The caller first gives the item and its content type through setTrackItem or one of the
 * methods that forward to it; onCreateView then requests the first 50 tracks and fills the list
 * through showTracks. showTracks is static and shared: the search page passes its own list, empty
 * text and search URL, so both pages show, play and pick tracks in the same way.
 */
package com.galsaza.view.pagesmsccontent.tidal.genres;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.action.tidal.TidalUrlBuilder;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.service.DlnaQueueManager;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.model.tidal.TiDalPlaylistsTracksItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.skin.SkinStrings;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.model.a;

/**
 * The tracks of a Tidal album (by album_id) or playlist (by uuid), opened from a grid page's tile.
 */
public class FragTabGenresTracksDetail extends Fragment {
    /**
     * Set by the caller before the view is made; onCreateView reads its title and its id from it.
     */
    private TiDalTracksBaseItem trackItem;
    /**
     * Starts empty, so only the exact text "playlists" selects the playlist path; any other value,
     * this default included, takes the album id.
     */
    private String contentType = "";

    /** The album or playlist to show; contentType is "albums" or "playlists". */
    public void setTrackItem(TiDalTracksBaseItem item, String contentType) {
        this.trackItem = item;
        this.contentType = contentType;
    }

    /**
     * Does the same as setTrackItem, for the pages that call it by this name.
     */
    public void setData(TiDalTracksBaseItem item, String contentType) {
        setTrackItem(item, contentType);
    }

    public void setTrackArgs(TiDalTracksBaseItem item, String contentType) {
        setTrackItem(item, contentType);
    }

    public void setDetailItem(TiDalTracksBaseItem item, String contentType) {
        setTrackItem(item, contentType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_tidal_tracks_list, container, false);
        root.setBackgroundColor(ThemeColors.contentBgColor);
        ((TextView) root.findViewById(R.id.vtitle)).setText(trackItem.title);
        root.findViewById(R.id.vback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.popBack(getActivity());
            }
        });
        final ListView list = (ListView) root.findViewById(R.id.vlist);
        final TextView empty = (TextView) root.findViewById(R.id.emtpy_textview);
        empty.setText(SkinStrings.getString("tidal_NO_Result"));
        // A playlist is addressed by its uuid, which needs the item cast to
        // TiDalPlaylistsTracksItem; an album is addressed by its numeric album_id, so 12345
        // becomes "12345".
        String path = contentType.equals("playlists") ? ((TiDalPlaylistsTracksItem) trackItem).uuid : String.valueOf(trackItem.album_id);
        // The URL built for the same content, path, offset 0 and limit 50 goes to showTracks,
        // which keeps it for later taps.
        TidalApi.requestItems(contentType, path, "tracks", "", 0, 50, showTracks(this, list, empty, TidalUrlBuilder.buildItemsUrl(contentType, path, "tracks", 0, 50)));
        return root;
    }

    /**
     * Shows the tracks a request answers in the page's list, each as its title and artist; none,
     * or a failed request, shows the empty text. A tapped track plays the list (searchUrl) on the
     * selected speaker from it, or, in the alarm's music picker, becomes the alarm's music.
     */
    public static TidalApi.TidalSearchCallback showTracks(final Fragment page, final ListView list, final TextView empty, final String searchUrl) {
        return new TidalApi.TidalSearchCallback() {
            @Override
            public void onSuccess(String type, int total, final List<TiDalTracksBaseItem> tracks) {
                // The answer may arrive after the page has left its activity; then nothing is
                // shown.
                if (page.getActivity() == null) {
                    return;
                }
                // One row per track, in the answer's order, so a row's position is also that
                // track's index in tracks; a row reads like "Song - Artist".
                List<String> rows = new ArrayList<>();
                for (TiDalTracksBaseItem track : tracks) {
                    rows.add(track.title + " - " + track.artist);
                }
                list.setAdapter(new ArrayAdapter<>(page.getActivity(), android.R.layout.simple_list_item_1, rows));
                // An empty answer leaves an empty list with the no-result text shown.
                empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The page's title names the played list and the alarm entry; it is read
                        // from the page's own header when the row is tapped.
                        String title = ((TextView) page.getView().findViewById(R.id.vtitle)).getText().toString();
                        // In the alarm's music picker the tap hands the choice to the activity and
                        // returns without playing anything.
                        if (page.getActivity() instanceof AlarmMusicSelectActivity) {
                            a queueItem = new a();
                            queueItem.c = searchUrl;
                            // The alarm's position is one-based.
                            queueItem.f = position + 1;
                            AlarmContextItem item = new AlarmContextItem("Tidal", queueItem);
                            // The entry's name joins the tapped track's title and the page's
                            // title, for example "Song - My Playlist".
                            item.setName(tracks.get(position).title + " - " + title);
                            ((AlarmMusicSelectActivity) page.getActivity()).onAlarmItemSelected(item);
                            return;
                        }
                        // Every track of the answer is converted, not just the tapped one, so the
                        // whole list is queued and play starts at the tapped position.
                        List<AlbumInfo> albums = new ArrayList<>();
                        for (TiDalTracksBaseItem track : tracks) {
                            albums.add(TiDalTracksBaseItem.covert2AlbumInfo(track));
                        }
                        SourceItemBase data = new SourceItemBase();
                        data.Name = title;
                        data.Source = "Tidal";
                        data.SearchUrl = searchUrl;
                        data.isRadio = false;
                        DlnaQueueManager.playAlbumList(data, albums, position);
                    }
                });
            }

            @Override
            public void onFailure(Throwable error) {
                // A failed request shows the no-result text and leaves the list as it was.
                empty.setVisibility(View.VISIBLE);
            }
        };
    }
}
