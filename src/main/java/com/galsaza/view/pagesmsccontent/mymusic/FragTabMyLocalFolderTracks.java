package com.galsaza.view.pagesmsccontent.mymusic;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.AlbumInfoDao;
import com.galsaza.adapter.AlbumListAdapter;
import com.galsaza.model.AlbumInfo;
import com.galsaza.utils.TipHtmlUtils;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.skin.SkinStrings;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracks of one local folder (AlbumInfoDao): the favorites, or a playlist of My Music. A tap
 * plays the list on the selected speaker from that track, as the phone's music is played; with
 * none the page shows the tips on how to add one. A playlist's Edit makes a tap remove the track.
 * The list is read again each time the page shows, so a favorite removed from the play-more menu
 * leaves it.
 */
public class FragTabMyLocalFolderTracks extends FragTabLocBase {
    /** The fixed folder of the favorites. */
    public static final String FAVORITES = "@Favorite5_@_2_@_0Default";

    private String folderName;
    private String title;
    private boolean editing;
    private AlbumListAdapter adapter;

    public void setFolder(String folderName, String title) {
        this.folderName = folderName;
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_mymusic_folder, container, false);
        bindViews(rootView);
        initPageView(rootView);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(title);
        final Button edit = (Button) rootView.findViewById(R.id.btn_edit);
        edit.setText(SkinStrings.getString("Edit"));
        edit.setVisibility(FAVORITES.equals(folderName) ? View.GONE : View.VISIBLE);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editing = !editing;
                edit.setText(SkinStrings.getString(editing ? "Done" : "Edit"));
            }
        });
        String tip = FAVORITES.equals(folderName)
                ? TipHtmlUtils.getFavoriteBrowseTip() + "<br/>" + TipHtmlUtils.getFavoriteNowPlayTip()
                : TipHtmlUtils.getMyMusicAddSongTip();
        ((TextView) rootView.findViewById(R.id.emtpy_textview)).setText(Html.fromHtml(tip, TipHtmlUtils.createImageGetter(getActivity()), null));
        updatePageView(rootView, false);
        adapter = new AlbumListAdapter(getActivity());
        adapter.setAlbums(new ArrayList<AlbumInfo>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onTrack(position);
            }
        });
        adapter.setOnAlbumClickListener(new AlbumListAdapter.OnAlbumClickListener() {
            @Override
            public void onAlbumClick(int index, List<AlbumInfo> albums) {
                onTrack(index);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadTracks();
    }

    /** The folder's tracks; a playlist made without one keeps a row with no play address. */
    private void loadTracks() {
        List<AlbumInfo> tracks = new ArrayList<AlbumInfo>();
        for (AlbumInfo album : new AlbumInfoDao().getAlbums(folderName)) {
            if (!TextUtils.isEmpty(album.playUri)) {
                tracks.add(album);
            }
        }
        adapter.setAlbums(tracks);
        adapter.notifyDataSetChanged();
        setEmptyVisible(tracks.isEmpty());
    }

    /** Plays the list from the track, or in Edit removes the track from the folder. */
    private void onTrack(int position) {
        List<AlbumInfo> tracks = adapter.getAlbums();
        if (editing) {
            new AlbumInfoDao().deleteAlbum(tracks.get(position), folderName);
            loadTracks();
        } else {
            playLocalSongs(position, tracks);
            FragMenuContentCT.showPlayingView(getActivity(), true);
        }
    }
}
