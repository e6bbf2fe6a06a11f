/*
 * Shows the full result list for one kind of search result (artists, tracks, albums or playlists),
 * chosen by the int searchType from 0 to 3. The caller sets searchType and keyword before the view
 * is built. afterCreate then sets the title once from searchType, and loadData sends one search
 * request for the keyword after a short delay. SearchResultHandler receives the items, stores them
 * in the list field for that kind and installs a matching adapter on the list view. A row tap
 * reads the same list by index and opens a detail fragment for that item.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.rhapsody.ResultListener;
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.adapter.rhapsody.AlbumAdapter;
import com.galsaza.adapter.rhapsody.ArtistAdapter;
import com.galsaza.adapter.rhapsody.PlaylistAdapter;
import com.galsaza.adapter.rhapsody.TrackAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.Playlist;
import com.galsaza.model.rhapsody.RhapsodyPlaylistInfo;
import com.galsaza.utils.StringUtils;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.net.URLEncoder;
import java.util.List;
import java.util.Observable;

/**
 * 
 * FragRhapsodySearchMore: 搜索结果More的页面，只显示一种资源类型的搜索结果
 *
 */
public class FragRhapsodySearchMore extends FragRhapsodyBase {
    
    View headerView;
    
    private Button backButton = null;
    private TextView titleView = null;
    private Button moreButton = null;
    
    // 关键词
    private String keyword = null;
    
    private List<Artist> artists = null;
    private ArtistAdapter artistAdapter = null;
    
    /**
     * Track results arrive as RhapsodyPlaylistInfo objects, and tapping a track opens the detail
     * page of its album rather than of the track itself.
     */
    private List<RhapsodyPlaylistInfo> tracks = null;
    private TrackAdapter trackAdapter = null;
    
    private List<Album> albums = null;
    private AlbumAdapter albumAdapter = null;
    
    private List<Playlist> playlists = null;
    private PlaylistAdapter playlistAdapter = null;
    
    /**
     * Selects the kind of result shown: 0 artists, 1 tracks, 2 albums, 3 playlists. The -1 default
     * matches no branch anywhere, so the title stays unset and loadData sends no search request.
     */
    private int searchType = -1;
    
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Both header buttons do the same thing: they return to the previous page through
            // FragmentNavigator.
            if (v == backButton) {
                // 返回
                FragmentNavigator.goBack(getActivity());
            } else if (v == moreButton) {
                // 返回
                FragmentNavigator.goBack(getActivity());
            }
        }
        
    };
    
    @Override
    public void initViews() {
        // Looks up views in the layout held by clickListener, so onCreateView must inflate it
        // before this runs. The header and its extra button are made visible here.
        headerView = clickListener.findViewById(R.id.vheader);
        headerView.setVisibility(View.VISIBLE);
        backButton = (Button) clickListener.findViewById(R.id.vback);
        titleView = (TextView) clickListener.findViewById(R.id.vtitle);
        moreButton = (Button) clickListener.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);
        
        // The base page setup runs before the list view is looked up and styled with a divider
        // coloured from R.color.percent_40_white, width_1 pixels high.
        super.initPageView(clickListener);

        listView = (PTRListView) clickListener.findViewById(R.id.vlist);
        listView.getRefreshableView().setDivider(new ColorDrawable(resources.getColor(R.color.percent_40_white)));
        listView.getRefreshableView().setDividerHeight(resources.getDimensionPixelSize(R.dimen.width_1));
    }

    @Override
    public void afterCreate() {
        super.afterCreate();
        
        // updateTitle reads searchType only here, once per view, so setSearchType must be called
        // before the view is created; a later change does not retitle the page.
        updateTitle();
    }

    private void updateTitle() {
        if(searchType == 0) {
            titleView.setText(SkinStrings.getString(WAApplication.instance, 0, "napster_More_artists"));
        } else if(searchType == 1) {
            titleView.setText(SkinStrings.getString(WAApplication.instance, 0, "napster_More_tracks"));
        } else if(searchType == 2) {
            titleView.setText(SkinStrings.getString(WAApplication.instance, 0, "napster_More_albums"));
        } else if(searchType == 3) {
            titleView.setText(SkinStrings.getString(WAApplication.instance, 0, "napster_More_playlists"));
        }
    }
    
    @Override
    public void bindListeners() {
        
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted by one: position 0 is ignored and position 1 maps to item
                // 0, so a tap at position 3 opens item 2. Each branch then checks the index
                // against the list for the current searchType, so taps before results arrive, or
                // past the end, do nothing.
                int i = position - 1;
                if(i < 0) {
                    return;
                }
                if(searchType == 0) {
                    if(artists == null || artists.size() == 0) {
                        return;
                    }
                    if(i >= artists.size()) {
                        return;
                    }
                    Artist artist = artists.get(i);
                    
                    // 到Artist详情
                    FragRhapsodyArtistDetail fragment = new FragRhapsodyArtistDetail();
                    fragment.setArtist(artist);
                    showFragment(getActivity(), R.id.vfrag, fragment, true);
                    
                } else if(searchType == 1) {
                    if(tracks == null || tracks.size() == 0) {
                        return;
                    }
                    if(i >= tracks.size()) {
                        return;
                    }
                    RhapsodyPlaylistInfo track = tracks.get(i);
                    // A track with no album opens nothing; otherwise the album detail page gets
                    // both the track id and the track's album.
                    if(track.album == null) {
                        return;
                    }
                    
                    // 进入Track所在的Album的详情
                    FragRhapsodyAlbumDetail fragment = new FragRhapsodyAlbumDetail();
                    fragment.setTrackId(track.id);
                    fragment.setAlbum(track.album);
                    showFragment(getActivity(), R.id.vfrag, fragment, true);
                    
                } else if(searchType == 2) {
                    if(albums == null || albums.size() == 0) {
                        return;
                    }
                    if(i >= albums.size()) {
                        return;
                    }
                    Album album = albums.get(i);
                    
                    // 进入Album详情
                    FragRhapsodyAlbumDetail fragment = new FragRhapsodyAlbumDetail();
                    fragment.setAlbum(album);
                    showFragment(getActivity(), R.id.vfrag, fragment, true);
                    
                } else if(searchType == 3) {
                    if(playlists == null || playlists.size() == 0) {
                        return;
                    }
                    if(i >= playlists.size()) {
                        return;
                    }
                    Playlist playlist = playlists.get(i);
                    
                    // 进入Playlist中的Tracks列表
                    FragRhapsodyPlaylistTracks fragment = new FragRhapsodyPlaylistTracks();
                    fragment.setPlaylist(playlist);
                    showFragment(getActivity(), R.id.vfrag, fragment, true);
                    
                }
            }
            
        });
        
        backButton.setOnClickListener(buttonClickListener);
        moreButton.setOnClickListener(buttonClickListener);
    }

    /*************************************************************
     *   onCreateView
     *************************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and set up only on the first call, and later calls return the
        // same view with its listeners and adapter still attached. initViews must run before
        // bindListeners, because the listeners attach to the views it finds.
        if(clickListener == null) {
            clickListener = inflater.inflate(R.layout.frag_rhapsody_listview, null);
            initViews();
            bindListeners();
            afterCreate();
        }
        return clickListener;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    /**
     * searchType sets the title when the view is first built and is read again by loadData and by
     * row taps, so set it before the fragment is shown.
     */
    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }
    
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
    
    @Override
    protected void loadData() {
        super.loadData();
        
        // With an empty keyword no request is made and no loading indicator is shown.
        if(StringUtils.isEmpty(keyword)) {
            return;
        }
        showLoading(SkinStrings.getString(WAApplication.instance, 0, "napster_Loading____"), true, 5*1000);
        
        // The search starts 150 ms after the loading indicator appears. run() forwards searchType
        // unchanged, so a value outside 0 to 3 sends nothing.
        uiHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                if(searchType == 0) {
                    
                    loadResults(0, keyword);
                    
                } else if(searchType == 1) {
                    
                    loadResults(1, keyword);
                    
                } else if(searchType == 2) {
                    
                    loadResults(2, keyword);
                    
                } else if(searchType == 3) {
                    
                    loadResults(3, keyword);
                }
            }
            
        }, 150);
    }
    
    // 加载结果
    private void loadResults(int resultType, String keyword) {
        // Maps the numeric type to the type string that the search call takes and that onResults
        // later matches on. An unknown number leaves type null, and the method returns without a
        // request.
        String type = null;
        if(resultType == 0) {
            type = "artist";
        } else if(resultType == 1) {
            type = "track";
        } else if(resultType == 2) {
            type = "album";
        } else if(resultType == 3) {
            type = "playlist";
        }
        if(StringUtils.isEmpty(type)) {
            return;
        }
        showLoading(SkinStrings.getString(WAApplication.instance, 0, "napster_Loading____"), true, 5*1000);
        
        if(resultHandler == null) {
            resultHandler = new SearchResultHandler();
        }
        // Searches with the fixed value 100 and the keyword URL-encoded with the platform default
        // charset, so "rock pop" becomes "rock+pop". One SearchResultHandler is created lazily and
        // reused for later searches.
        RhapsodyApi.search(100, 
                URLEncoder.encode(keyword), 
                type, 
                resultHandler);
    }
    
    SearchResultHandler resultHandler = null;
    class SearchResultHandler implements ResultListener {

        @Override
        public void onResults(List items, String type, String searchKey) {
            // Hides the loading dialog first, then dispatches on the type string set in
            // loadResults. The raw list is stored even when it is null or empty, but an adapter is
            // built only for a non-empty list, so an empty result leaves the list view with
            // whatever adapter it had before.
            WAApplication.instance.showLoadingDialog(getActivity(), false, null);
            if(type.equals("artist")) {
                artists = items;
                if(artists != null && artists.size() > 0) {
                    artistAdapter = new ArtistAdapter(FragRhapsodySearchMore.this);
                    artistAdapter.setList(artists);
                    listView.setAdapter(artistAdapter);
                }
            } else if(type.equals("track")) {
                tracks = items;
                if(tracks != null && tracks.size() > 0) {
                    trackAdapter = new TrackAdapter(FragRhapsodySearchMore.this);
                    trackAdapter.setList(tracks);
                    listView.setAdapter(trackAdapter);
                }
            } else if(type.equals("album")) {
                albums = items;
                if(albums != null && albums.size() > 0) {
                    albumAdapter = new AlbumAdapter(FragRhapsodySearchMore.this);
                    albumAdapter.setList(albums);
                    listView.setAdapter(albumAdapter);
                }
            } else if(type.equals("playlist")) {
                playlists = items;
                if(playlists != null && playlists.size() > 0) {
                    playlistAdapter = new PlaylistAdapter(FragRhapsodySearchMore.this);
                    playlistAdapter.setList(playlists);
                    listView.setAdapter(playlistAdapter);
                }
            }
        }

        @Override
        public void onError(Throwable ex, String searchKey) {
            
            // Any failure hides the dialog and shows a no-result toast; the stored lists keep
            // their previous contents.
            WAApplication.instance.showLoadingDialog(getActivity(), false, null);
            WAApplication.instance.showToastAsync(getActivity(), true, SkinStrings.getString(WAApplication.instance, 0,
                    "napster_NO_Result"));
            
        }
        
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        // On a fragment-hide message in track mode, a redraw of the track adapter is posted to
        // uiHandler. Other modes ignore the message, and so does a fragment without a handler.
        if (data instanceof MessageMenuObject) {
            MessageMenuObject menu = (MessageMenuObject) data;
            if (menu.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if(uiHandler == null) {
                    return;
                }
                uiHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        if(searchType == 1) {
                            if (trackAdapter != null) {
                                trackAdapter.notifyDataSetChanged();
                            }
                        }
                        
                    }
                    
                });
            }
        }
    }

}
