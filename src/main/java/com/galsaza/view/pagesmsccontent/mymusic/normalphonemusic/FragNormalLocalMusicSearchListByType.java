/*
 * Shows a list handed in by setDataList, of the kind chosen by setSearchType. Both setters must be
 * called before the view is first created, since initViews reads them only once. The view is built
 * once and reused on later calls, after it is detached from its old parent. Item taps are
 * dispatched on the kind the adapter reports: a song starts playback and the other kinds open a
 * details page.
 */
package com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.adapter.search.SearchResultAdapter;
import com.galsaza.model.AlbumInfo;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabLocBase;
import com.skin.SkinStrings;

import java.util.List;

/**
 * All the results of one kind of a phone music search (0 songs, 1 artists, 2 albums). A song
 * plays the list from it on the selected speaker; an artist or album opens its songs.
 */
public class FragNormalLocalMusicSearchListByType extends FragTabLocBase {
    /**
     * Indexed by searchType, so a type outside 0 to 2 throws ArrayIndexOutOfBoundsException in
     * initViews.
     */
    private static final String[] TITLES = {"search_Song", "search_Artist", "search_Album"};
    private int searchType;
    private List<AlbumInfo> dataList;

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public void setDataList(List<AlbumInfo> dataList) {
        this.dataList = dataList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_local_music_songs, null);
            initViews();
            bindListeners();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void initViews() {
        bindViews(rootView);
        initPageView(rootView);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(SkinStrings.getString(TITLES[searchType]));
        SearchResultAdapter adapter = new SearchResultAdapter(getActivity());
        adapter.setType(searchType);
        adapter.setData(dataList);
        // This page is the full view of one kind, so the adapter is asked for the whole list.
        adapter.setShowAll(true);
        adapter.setOnItemClickListener(new SearchResultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, int kind, List<AlbumInfo> data) {
                // A song plays the list from the tapped position. An artist or album opens its
                // songs by name, and any other kind is ignored.
                if (kind == 0) {
                    playLocalSongs(position, data);
                } else if (kind == 1) {
                    openArtistSongs(data.get(position).artist);
                } else if (kind == 2) {
                    openAlbumSongs(data.get(position).album);
                }
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    public void bindListeners() {
        // The back control pops this page, returning to the grouped search results.
        rootView.findViewById(R.id.vback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.popBackStack(getActivity());
            }
        });
    }
}
