/*
 * Looks up the songs matching searchKey on a background thread, then posts them to the adapter on
 * the main thread. onCreateView builds the view only once: later calls detach the kept rootView
 * from its old parent and return it, so the query runs once per instance. setAlbum, or setArtist
 * in the subclass, must be called before the view is first created, because initViews shows
 * searchKey as the title and loadSongs reads both classify and searchKey.
 */
package com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.adapter.album.AlbumAdapter;
import com.galsaza.model.AlbumInfo;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabLocBase;
import com.skin.SkinStrings;

import java.util.ArrayList;
import java.util.List;

import org.lanvalia.mediaserver.MediaLibrary;
import org.lanvalia.mediaserver.MusicSplitPageItem;

/**
 * The songs of one album on the phone, read from the media store when the page opens. A tap plays
 * the album on the selected speaker from that song; back closes the page.
 */
public class FragNormalLocalMusicAlbumDetails extends FragTabLocBase {
    /** The query's classify: 1 songs of an album, 0 of an artist. */
    protected int classify = 1;
    protected String searchKey;
    /**
     * The query result may only touch the adapter and views on the UI thread, so it is posted
     * through a handler on the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AlbumAdapter adapter;

    public void setAlbum(String album) {
        classify = 1;
        searchKey = album;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first creation inflates and loads; a returning page keeps its list and does not
        // query again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_local_music_songs, null);
            initViews();
            bindListeners();
            // This runs after initViews because the posted runnable uses the adapter created
            // there.
            loadSongs();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void initViews() {
        bindViews(rootView);
        initPageView(rootView);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(searchKey);
        setEmptyHint(rootView, SkinStrings.getString("search_No_search_result"));
        // The hint stays hidden until the query answers, so "no result" does not flash while
        // loading.
        setEmptyVisible(false);
        adapter = new AlbumAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    @Override
    public void bindListeners() {
        rootView.findViewById(R.id.vback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.popBackStack(getActivity());
            }
        });
        // This must follow initViews, since the adapter is created there; called earlier, it would
        // be null.
        adapter.setAlbumOpenListener(new AlbumAdapter.AlbumOpenListener() {
            @Override
            public void onAlbumOpen(int pos, List<AlbumInfo> albums) {
                // The tapped position and the adapter's whole list are passed, so playback starts
                // at that song and goes on through the rest.
                playLocalSongs(pos, albums);
            }
        });
    }

    private void loadSongs() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // classify selects album (1) or artist (0) songs, and the search key limits the
                // result to that one name.
                MusicSplitPageItem page = new MusicSplitPageItem(false, 0, 1, classify);
                page.shouldExecuteSearchKey = true;
                page.searchKey = searchKey;
                // The result is copied into a new list, and only that list crosses to the main
                // thread.
                final List<AlbumInfo> songs = new ArrayList<>(MediaLibrary.queryAlbumsByFilter(page));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setAlbums(songs);
                        adapter.notifyDataSetChanged();
                        // An empty result shows the "no search result" hint set in initViews.
                        setEmptyVisible(songs.isEmpty());
                    }
                });
            }
        }).start();
    }
}
