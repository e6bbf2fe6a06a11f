/*
 * Builds the page once per fragment instance, so setList must be called before the view is first
 * created. load() picks the address, fetches it through DeezerApi, and hands the entries to
 * showEntries(). showEntries() chooses an adapter by the kind of the first entry. Each click is
 * routed through open() by the kind of the entry clicked. The request is registered with the base
 * class so it is cancelled when the page is destroyed.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.deezer.DeezerApi;
import com.galsaza.action.deezer.DeezerManager;
import com.galsaza.adapter.deezer.AlbumCountAdapter;
import com.galsaza.adapter.deezer.AlbumNoSubtitleAdapter;
import com.galsaza.adapter.deezer.DeezerBaseAdapter;
import com.galsaza.adapter.deezer.GenreAdapter;
import com.galsaza.adapter.deezer.TrackMenuAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.deezer.DeezerTrack;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.service.DlnaQueueManager;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.alarm.source.AlarmSourceHelper;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.skin.SkinStrings;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Deezer home page, shown when a Deezer user is logged in on the device: the user's lists, read
 * from the list_url of the login, or the entries of one list (setList). Playlists show with their
 * track count, albums without subtitle, radios as rows, other lists as tiles. An album or playlist
 * opens its tracks, an artist its page, a radio plays on the device (or becomes the alarm's music),
 * any other entry its own list.
 */
public class FragDeezerMainContent extends FragDeezerBase {
    /**
     * Captures the word characters between "/id/deezer/" and the next slash; for example
     * ".../id/deezer/album/123" yields "album".
     */
    private static final Pattern KIND = Pattern.compile("/id/deezer/(\\w+)/");

    /** The list shown; null for the user's lists. */
    private DeezerTrack list;
    private GridView gridView;

    public void setList(DeezerTrack list) {
        this.list = list;
    }

    /** The kind of an entry, from its address (.../id/deezer/KIND/ID); "" for a list of lists. */
    static String kindOf(DeezerTrack entry) {
        // A null address is matched as "", which never matches, so the kind is "". find() uses the
        // first match anywhere in the address.
        Matcher m = KIND.matcher(entry.url == null ? "" : entry.url);
        return m.find() ? m.group(1) : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view recreation, so the title, back button and request are set up only
        // on the first creation, and a page returned to from the back stack keeps its loaded grid.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_deezer_main_content, null);
            ((TextView) rootView.findViewById(R.id.vtitle)).setText(list == null ? SkinStrings.getString("Deezer") : list.name);
            View back = rootView.findViewById(R.id.vback);
            // The user's top-level lists have nothing to go back to, so the back button is only
            // shown inside a list.
            back.setVisibility(list == null ? View.GONE : View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentNavigator.goBack(getActivity());
                }
            });
            gridView = (GridView) rootView.findViewById(R.id.vgrid);
            initPageView(rootView);
            load();
        }
        return rootView;
    }

    private void load() {
        DeezerUserInfoItem user = DeezerManager.getInstance().getUserInfo();
        // A set list's address wins over the login's list_url; with neither, the page reports a
        // failure and sends no request.
        String url = list != null ? list.url : user == null ? null : user.list_url;
        if (url == null) {
            showLoadFailed((PageTask) null);
            return;
        }
        // The loading dialog times out after 15 * 1000 = 15000 ms if no answer takes it down.
        showLoading(SkinStrings.getString(WAApplication.instance, 0, "deezer_Loading____"), true, 15 * 1000);
        // Passing true makes onDestroy cancel this request if the page goes before it answers.
        registerRequest(DeezerApi.request(url, new DeezerApi.ResponseCallback<DeezerTrack>() {
            @Override
            public void onSuccess(DeezerTrack item) {
                WAApplication.instance.showLoadingDialog(getActivity(), false, null);
                // A response without tracks or items shows an empty list, whose kind "" selects
                // the GenreAdapter.
                showEntries(item.tracks == null || item.tracks.items == null
                        ? Collections.<DeezerTrack>emptyList() : item.tracks.items);
            }

            @Override
            public void onError(Throwable ex) {
                WAApplication.instance.showLoadingDialog(getActivity(), false, null);
                showLoadFailed((PageTask) null);
            }
        }), true);
    }

    private void showEntries(final List<DeezerTrack> entries) {
        // Only the first entry's kind is checked, so every entry is shown with that entry's
        // adapter; for example, a first entry of kind "album" puts the whole list in
        // AlbumNoSubtitleAdapter.
        String kind = entries.isEmpty() ? "" : kindOf(entries.get(0));
        DeezerBaseAdapter adapter;
        // Two columns is the default; only the radio branch changes it to one.
        gridView.setNumColumns(2);
        if (kind.equals("playlist")) {
            AlbumCountAdapter playlists = new AlbumCountAdapter(this);
            playlists.setShowTrackCount(true);
            playlists.setAlbums(entries);
            adapter = playlists;
        } else if (kind.equals("album")) {
            AlbumNoSubtitleAdapter albums = new AlbumNoSubtitleAdapter(this);
            albums.setAlbums(entries);
            adapter = albums;
        } else if (kind.equals("radio")) {
            TrackMenuAdapter radios = new TrackMenuAdapter(this);
            radios.setTracks(entries);
            gridView.setNumColumns(1);
            adapter = radios;
        } else {
            GenreAdapter lists = new GenreAdapter(this);
            lists.setGenres(entries);
            adapter = lists;
        }
        // The same listener serves the adapter's own item clicks and the grid's clicks, which pass
        // the entries captured here.
        final DeezerBaseAdapter.OnItemClickListener<DeezerTrack> listener = new DeezerBaseAdapter.OnItemClickListener<DeezerTrack>() {
            @Override
            public void onItemClick(int position, List<DeezerTrack> items) {
                open(items.get(position));
            }
        };
        adapter.setItemListener(listener);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(position, entries);
            }
        });
    }

    private void open(DeezerTrack entry) {
        String kind = kindOf(entry);
        // Albums and playlists share the album detail page, which lists their tracks.
        if (kind.equals("album") || kind.equals("playlist")) {
            FragDeezerAlbumDetail frag = new FragDeezerAlbumDetail();
            frag.setAlbum(entry);
            replaceFragment(getActivity(), R.id.vfrag, frag, true);
        } else if (kind.equals("artist")) {
            FragDeezerArtistDetail frag = new FragDeezerArtistDetail();
            frag.setArtist(entry);
            replaceFragment(getActivity(), R.id.vfrag, frag, true);
        } else if (kind.equals("radio")) {
            playRadio(entry);
        } else {
            FragDeezerMainContent frag = new FragDeezerMainContent();
            frag.setList(entry);
            replaceFragment(getActivity(), R.id.vfrag, frag, true);
        }
    }

    /** A radio is a queue of its own that the device fills from its address. */
    private void playRadio(DeezerTrack radio) {
        SourceItemBase base = new SourceItemBase();
        base.Name = radio.name;
        base.Source = "Deezer";
        base.SearchUrl = radio.url;
        // Marks the queue as a radio so it is played from SearchUrl rather than from a track list.
        base.isRadio = true;
        DeezerUserInfoItem user = DeezerManager.getInstance().getUserInfo();
        // Without a logged-in user, userID and isLogin are not set here.
        if (user != null) {
            base.userID = user.user_name;
            base.isLogin = "Auto_Define".equals(user.msg) ? 1 : 0;
        }
        base.sourceVersion = "1.0";
        // When picking alarm music, the radio is handed to the alarm and nothing is played.
        if (launchFromAlarm) {
            AlarmSourceHelper.selectSource((AlarmMusicSelectActivity) getActivity(), base, Arrays.asList(new AlbumInfo()));
            return;
        }
        // The list holds a single blank AlbumInfo and starts at index 0, because the radio's
        // content comes from its address.
        DlnaQueueManager.playAlbumList(base, Arrays.asList(new AlbumInfo()), 0);
        showPlayView(true);
    }
}
