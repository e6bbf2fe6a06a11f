/*
 * Builds a Deezer artist's page from the entry given by setArtist. The header shows the artist's
 * name. An album grid and a top-track list are filled by one request to the artist's url, whose
 * result replaces the entry. Tapping an album puts that album's page into R.id.vfrag. Tapping a
 * track plays the listed tracks starting at the tapped position, passing the artist's name and
 * url.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.deezer.DeezerApi;
import com.galsaza.adapter.deezer.AlbumListAdapter;
import com.galsaza.adapter.deezer.DeezerBaseAdapter;
import com.galsaza.adapter.deezer.TrackListAdapter;
import com.galsaza.model.deezer.DeezerTrack;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.util.List;

/**
 * A Deezer artist's page: the artist's name under the page's header, then its albums and its top
 * tracks, read from the artist's url. An album opens its page, a track plays the top tracks from
 * it; back returns.
 */
public class FragDeezerArtistDetail extends FragDeezerBase {
    private DeezerTrack artist;
    private int launchMode = 0;
    private AlbumListAdapter albumAdapter;
    private TrackListAdapter trackAdapter;

    public void setArtist(DeezerTrack artist) {
        this.artist = artist;
    }

    public void setLaunchMode(int mode) {
        launchMode = mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once; later calls return the same view without sending the request
        // again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_deezer_artist_detail, null);
            ((TextView) rootView.findViewById(R.id.vtitle)).setText(artist == null ? "" : artist.name);
            ((Button) rootView.findViewById(R.id.vback)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentNavigator.goBack(getActivity());
                }
            });
            initPageView(rootView);
            albumAdapter = new AlbumListAdapter(this);
            GridView albums = (GridView) rootView.findViewById(R.id.vgrid);
            albums.setAdapter(albumAdapter);
            albums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FragDeezerAlbumDetail frag = new FragDeezerAlbumDetail();
                    // The position indexes the adapter's current album list, so it picks the album
                    // of the tapped cell.
                    frag.setAlbum(albumAdapter.getAlbums().get(position));
                    replaceFragment(getActivity(), R.id.vfrag, frag, true);
                }
            });
            trackAdapter = new TrackListAdapter(this);
            trackAdapter.setItemListener(new DeezerBaseAdapter.OnItemClickListener<DeezerTrack>() {
                @Override
                public void onItemClick(int position, List<DeezerTrack> items) {
                    // This reads the artist field at tap time, which by then holds the fetched
                    // entry if the request has answered.
                    playTracks(artist.name, artist.url, items, position);
                }
            });
            ((ListView) rootView.findViewById(R.id.vlist)).setAdapter(trackAdapter);
            // With no url, no request is made: both lists stay empty and the header keeps the name
            // from setArtist.
            if (artist != null && artist.url != null)
                registerRequest(DeezerApi.request(artist.url, new DeezerApi.ResponseCallback<DeezerTrack>() {
                    @Override
                    public void onSuccess(DeezerTrack item) {
                        // The fetched entry replaces the one given by setArtist, so later track
                        // taps use its name and url.
                        artist = item;
                        ((TextView) rootView.findViewById(R.id.vtitle)).setText(item.name);
                        albumAdapter.setAlbums(item.albums);
                        // When the answer has no tracks block, the adapter is given null rather
                        // than a list.
                        trackAdapter.setTracks(item.tracks == null ? null : item.tracks.items);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        showLoadFailed((PageTask) null);
                    }
                }), true);
        }
        return rootView;
    }
}
