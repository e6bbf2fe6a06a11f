package com.galsaza.view.pagesmsccontent.qobuz.options.search;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.action.qobuz.QobuzApi.QobuzListCallback;
import com.galsaza.action.qobuz.QobuzAppConfig;
import com.galsaza.action.qobuz.QobuzSession;
import com.galsaza.adapter.qobuz.SearchResultAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.MenuSelection;
import com.galsaza.model.SongOptionItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.search.SearchAlbumsData;
import com.galsaza.model.qobuz.search.SearchAlbumsItem;
import com.galsaza.model.qobuz.search.SearchArticlesData;
import com.galsaza.model.qobuz.search.SearchArtistsData;
import com.galsaza.model.qobuz.search.SearchArtistsItem;
import com.galsaza.model.qobuz.search.SearchBoxItem;
import com.galsaza.model.qobuz.search.SearchMainItem;
import com.galsaza.model.qobuz.search.SearchPlaylistsData;
import com.galsaza.model.qobuz.search.SearchPlaylistsItem;
import com.galsaza.model.qobuz.search.SearchTracksData;
import com.galsaza.model.qobuz.search.SearchTracksItem;
import com.galsaza.utils.StringUtils;
import com.galsaza.view.dlg.SearchHistoryPopup;
import com.galsaza.view.dlg.SongOptionsPopup;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;
import com.galsaza.view.pagesmsccontent.qobuz.TabQobuzMgtActivity;
import com.galsaza.view.pagesmsccontent.qobuz.artist.FragQobuzSeeArtist;
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.FragNewReleaseDetail;
import com.galsaza.view.pagesmsccontent.qobuz.playlist.FragPlaylistDetail;

import config.FeatureFlags;
import config.ThemeColors;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;


/**
 * Builds on FragQobuzBase, which supplies rootView, songOptions, songOptionsPopup, progDialog,
 * queueItem, tracksLoading and the playback and fragment helpers used below.
 */
public class FragQobuzSearchMain extends FragQobuzBase {
    /**
     * Created on the thread that constructs the fragment, so every Runnable posted below runs on
     * that thread's looper; the network callbacks use it to touch views and resultItems.
     */
    private Handler handler = new Handler();

    private PTRListView listView = null;
    private Button backButton = null;
    private Button moreButton;
    private TextView titleView = null;
    private TextView searchMsgView = null;
    private TextView emptyHintView = null;
    private RelativeLayout infoLayout = null;

    /**
     * True from the moment performSearch sends a request until requestCallback answers;
     * performSearch ignores new queries while it is set.
     */
    private boolean loading = false;

    /**
     * The last query sent; the see-all fragments, the playback URL and the no-result hint all
     * reuse it.
     */
    private String searchKeyword = "";
    /**
     * Set by requestCallback.onError so that entering the same keyword again is not treated as a
     * duplicate and is sent again.
     */
    private boolean searchFailed = false;

    private SearchResultAdapter resultAdapter = null;
    private SearchHistoryPopup searchPopup;
    /**
     * Format string loaded in initViews; the keyword is passed as its only argument whenever the
     * empty hint is shown.
     */
    private String noResultFormat = "";

    /**
     * Holds an index within one group's list, not within resultItems: a track index after a track
     * tap or long press, and an artist or playlist index after those taps. The song option
     * handlers read it as a track index.
     */
    private int selectedIndex = 0;

    /**
     * Number of matches requested per kind, and also the threshold above which a see-all row is
     * added; with 3, a kind whose total is 10 shows three rows plus a see-all row.
     */
    private static int pageSize = 3;
    /**
     * Flat row list given to the adapter: index 0 is searchBoxItem, then for each kind a title row
     * (local_type 1), its entries, and an optional see-all row (local_type 2).
     */
    private List<QobuzBaseItem> resultItems = new ArrayList<>();

    /**
     * Per-kind data from the last search reply; the click handlers use their list sizes and totals
     * to map a list position back to an index inside one kind.
     */
    private SearchAlbumsData albumsData = new SearchAlbumsData();
    private SearchArtistsData artistsData = new SearchArtistsData();
    private SearchTracksData tracksData = new SearchTracksData();
    private SearchArticlesData articlesData = new SearchArticlesData();
    private SearchPlaylistsData playlistsData = new SearchPlaylistsData();

    /**
     * The one search-box row kept at the top of resultItems; its searchText follows searchKeyword.
     */
    private QobuzBaseItem searchBoxItem = new SearchBoxItem();

    /**
     * Needs backButton, resultAdapter and searchPopup to exist already, so onCreateView calls it
     * after initViews, and onCreate has built the popup before that.
     */
    @Override
    public void bindListeners() {
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleClick(v);
            }
        };

        backButton.setOnClickListener(clickListener);

        // Positions passed to these listeners are indexes into resultItems.
        resultAdapter.setItemClickListener(new SearchResultAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Handling depends first on the row's class and then on local_type: 1 is a title
                // row and does nothing, 2 is a see-all row that opens the full list for
                // searchKeyword, and -1 is a real entry.
                QobuzBaseItem resultItem = resultItems.get(position);
                if (resultItem instanceof SearchAlbumsItem) {
                    SearchAlbumsItem item = (SearchAlbumsItem) resultItem;
                    int local_type = item.local_type;
                    if (local_type == 1) {
                        // title type
                        return;
                    } else if (local_type == 2) {
                        // see all
                        FragSeeAllAlbums fragment = new FragSeeAllAlbums();
                        fragment.setSearchKeyword(searchKeyword);
                        openFragment(getActivity(), R.id.vfrag, fragment, true);
                    } else if (local_type == -1) {

                        FragNewReleaseDetail fragment = new FragNewReleaseDetail();
                        // The album row is converted into a release item, which is what the
                        // release detail screen takes.
                        fragment.setReleaseItem(item.coverReleaseItem(item));
                        openFragment(getActivity(), R.id.vfrag, fragment, true);

                    }
                } else if (resultItem instanceof SearchTracksItem) {
                    SearchTracksItem item = (SearchTracksItem) resultItem;
                    int local_type = item.local_type;
                    if (local_type == 1) {
                        // title type
                        return;
                    } else if (local_type == 2) {
                        // see all
                        FragSeeAllTracks fragment = new FragSeeAllTracks();
                        fragment.setSearchKeyword(searchKeyword);
                        openFragment(getActivity(), R.id.vfrag, fragment, true);
                    } else if (local_type == -1) {
                        // Counts the rows above the first track: the search box, then, if albums
                        // were returned, their entries, a see-all row when total exceeds pageSize,
                        // and their title, and finally the tracks title. Example: three albums
                        // with total 10 give 1 + 3 + 1 + 1 + 1 = 7, so a tap at position 7 yields
                        // track index 0.
                        int headerCount = 1;
                        if (albumsData.mAlbumItemsList != null && albumsData.mAlbumItemsList.size() > 0) {
                            if (albumsData.total <= pageSize) {
                                headerCount += albumsData.mAlbumItemsList.size();
                            } else {
                                // items plus the see-all row
                                headerCount += albumsData.mAlbumItemsList.size() + 1;
                            }
                            // title type
                            headerCount++;
                        }
                        // title type
                        headerCount++;

                        selectedIndex = position - headerCount;
                        // Starts playback of the search's track list from that track index.
                        playQueueFrom(selectedIndex);
                    }
                } else if (resultItem instanceof SearchArtistsItem) {
                    SearchArtistsItem item = (SearchArtistsItem) resultItem;
                    int local_type = item.local_type;
                    if (local_type == 1) {
                        // title type
                        return;
                    } else if (local_type == 2) {
                        // see all
                        FragSeeAllArtists fragment = new FragSeeAllArtists();
                        fragment.setSearchKeyword(searchKeyword);
                        openFragment(getActivity(), R.id.vfrag, fragment, true);
                    } else if (local_type == -1) {
                        // Same count as for tracks, extended by the whole tracks group, so the
                        // result indexes artistsData.mArtistsItemList.
                        int headerCount = 1;
                        if (albumsData.mAlbumItemsList != null && albumsData.mAlbumItemsList.size() > 0) {
                            if (albumsData.total <= pageSize) {
                                headerCount += albumsData.mAlbumItemsList.size();
                            } else {
                                // items plus the see-all row
                                headerCount += albumsData.mAlbumItemsList.size() + 1;
                            }
                            // title type
                            headerCount++;
                        }

                        if (tracksData.mTracksItemList != null && tracksData.mTracksItemList.size() > 0) {
                            if (tracksData.total <= pageSize) {
                                headerCount += tracksData.mTracksItemList.size();
                            } else {
                                // items plus the see-all row
                                headerCount += tracksData.mTracksItemList.size() + 1;
                            }
                            // title type
                            headerCount++;
                        }
                        // title type
                        headerCount++;

                        selectedIndex = position - headerCount;
                        // A negative result is clamped to zero, and the size check below returns
                        // early when the index lies beyond the artist list.
                        if (selectedIndex < 0) {
                            selectedIndex = 0;
                        }

                        if (artistsData.mArtistsItemList.size() <= selectedIndex) {
                            return;
                        }

                        FragQobuzSeeArtist fragment = new FragQobuzSeeArtist();
                        SearchArtistsItem item1 = artistsData.mArtistsItemList.get(selectedIndex);
                        QobuzNewReleasesItem qobuzNewReleasesItem = item1.coverReleaseItem(item1);
                        // The artist's name is set on the converted item before the artist screen
                        // receives it.
                        qobuzNewReleasesItem.artist_name = item1.name;
                        fragment.setArtistItem(qobuzNewReleasesItem);

                        openFragment(getActivity(), R.id.vfrag, fragment, true);
                    }
                } else if (resultItem instanceof SearchPlaylistsItem) {
                    SearchPlaylistsItem item = (SearchPlaylistsItem) resultItem;
                    int local_type = item.local_type;
                    if (local_type == 1) {
                        // title type
                        return;
                    } else if (local_type == 2) {
                        // see all
                        FragSeeAllPlaylists fragment = new FragSeeAllPlaylists();
                        fragment.setSearchKeyword(searchKeyword);
                        openFragment(getActivity(), R.id.vfrag, fragment, true);
                    } else if (local_type == -1) {
                        // Rows above the first playlist: the search box, then the album, track,
                        // artist and article groups when each is non-empty, then the playlists
                        // title. Example: 2 albums (total 2), 3 tracks (total 20), no artists or
                        // articles give 1 + 3 + 5 + 1 = 10, so position 10 is playlist index 0.
                        int headerCount = 1;
                        if (albumsData.mAlbumItemsList != null && albumsData.mAlbumItemsList.size() > 0) {
                            if (albumsData.total <= pageSize) {
                                headerCount += albumsData.mAlbumItemsList.size();
                            } else {
                                // items plus the see-all row
                                headerCount += albumsData.mAlbumItemsList.size() + 1;
                            }
                            // title type
                            headerCount++;
                        }

                        if (tracksData.mTracksItemList != null && tracksData.mTracksItemList.size() > 0) {
                            if (tracksData.total <= pageSize) {
                                headerCount += tracksData.mTracksItemList.size();
                            } else {
                                // items plus the see-all row
                                headerCount += tracksData.mTracksItemList.size() + 1;
                            }
                            // title type
                            headerCount++;
                        }

                        if (artistsData.mArtistsItemList != null && artistsData.mArtistsItemList.size() > 0) {
                            if (artistsData.total <= pageSize) {
                                headerCount += artistsData.mArtistsItemList.size();
                            } else {
                                // items plus the see-all row
                                headerCount += artistsData.mArtistsItemList.size() + 1;
                            }
                            // title type
                            headerCount++;
                        }

                        if (articlesData != null && articlesData.mArticlesItemList != null && articlesData.mArticlesItemList.size() > 0) {
                            if (articlesData.total <= pageSize) {
                                headerCount += articlesData.mArticlesItemList.size();
                            } else {
                                // items plus the see-all row
                                headerCount += articlesData.mArticlesItemList.size() + 1;
                            }
                            // title type
                            headerCount++;
                        }
                        // title type
                        headerCount++;

                        selectedIndex = position - headerCount;
                        if (selectedIndex < 0) {
                            selectedIndex = 0;
                        }

                        // Returns without navigating when the computed index is past the end of
                        // the playlist list.
                        if (playlistsData.mPlaylistsItemsList.size() <= selectedIndex) {
                            return;
                        }

                        FragPlaylistDetail fragment = new FragPlaylistDetail();
                        SearchPlaylistsItem item1 = new SearchPlaylistsItem();
                        item1 = playlistsData.mPlaylistsItemsList.get(selectedIndex);
                        fragment.setPlaylistItem(item1.covert(item1), true);
                        openFragment(getActivity(), R.id.vfrag, fragment, true);
                    }
                } else if (resultItem instanceof SearchBoxItem) {
                    // Tapping the search-box row opens the history popup over the root view and
                    // switches the navigator to its search menu; the query then arrives through
                    // the popup's item-selected listener.
                    searchPopup.showAt(rootView);
                    FragmentNavigator.openSearchMenu(getActivity(), FragQobuzSearchMain.this);
                }
            }
        });

        resultAdapter.setItemLongClickListener(new SearchResultAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                // Uses the same count as a track tap, so selectedIndex is computed as an index
                // into the track list for the options that follow.
                int headerCount = 1;
                if (albumsData.mAlbumItemsList != null && albumsData.mAlbumItemsList.size() > 0) {
                    if (albumsData.total <= pageSize) {
                        headerCount += albumsData.mAlbumItemsList.size();
                    } else {
                        // items plus the see-all row
                        headerCount += albumsData.mAlbumItemsList.size() + 1;
                    }
                    // title type
                    headerCount++;
                }
                // title type
                headerCount++;

                selectedIndex = position - headerCount;

                // The options popup does not open here; it appears only when the favorites request
                // started by loadAllTracks returns.
                loadAllTracks();
            }
        });

        searchPopup.setItemSelectedListener(new SearchHistoryPopup.HistoryItemSelectedListener() {
            @Override
            public void onItemSelected(final MenuSelection item) {
                // Hides the empty hint and the intro message and reveals the info layout; posting
                // keeps these view changes on the handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        emptyHintView.setVisibility(View.GONE);
                        searchMsgView.setVisibility(View.GONE);
                        infoLayout.setVisibility(View.VISIBLE);
                    }
                });

                // The chosen history text becomes the query, though performSearch may still drop
                // it as blank or as a duplicate.
                performSearch(item.text);
            }
        });

        searchPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the title change made by openSearchMenu once the popup closes.
                FragmentNavigator.restoreTitle(getActivity());
            }
        });
    }

    @Override
    public void onThemeChanged() {
        // The views stay null until initViews has run, so the checks below let this method run at
        // any point in the lifecycle.
        super.onThemeChanged();

        if (searchMsgView != null) {
            searchMsgView.setTextColor(ThemeColors.menuTextColor);
        }

        if (emptyHintView != null) {
            emptyHintView.setTextColor(ThemeColors.menuTextColor);
        }
    }

    @Override
    public void initViews() {
        WAApplication.instance.getResources();

        listView = (PTRListView) rootView.findViewById(R.id.vlist);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        searchMsgView = (TextView) rootView.findViewById(R.id.vsearch_msg);
        emptyHintView = (TextView) rootView.findViewById(R.id.vemptyHint);
        infoLayout = (RelativeLayout) rootView.findViewById(R.id.vinfolayout);

        titleView.setText(SkinStrings.getString("qobuz_Qobuz") + " " + SkinStrings.getString("qobuz_Search"));

        WifiManager wmMan = (WifiManager) WAApplication.instance.getSystemService(Context.WIFI_SERVICE);
        // Only whether Wi-Fi is enabled is checked; when it is off, the message and icon say
        // search is unavailable.
        if (wmMan.isWifiEnabled()) {
            searchMsgView.setText(SkinStrings.getString("qobuz_Search_the_entire_Qobuz_catalogue_for_albums__tracks__artists_and_playlists_"));
            Resources res = getResources();
            Drawable drawable = res.getDrawable(R.drawable.icon_available_search);
            drawable = SkinStrings.tintDrawable(drawable, ThemeColors.inactiveColor);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; without this the icon would have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            searchMsgView.setCompoundDrawables(null, drawable, null, null);
        } else {
            searchMsgView.setText(SkinStrings.getString("qobuz_Search_isn_t_available_the_phone_isn_t_connect_to_the_Internet"));
            Resources res = getResources();
            Drawable drawable = res.getDrawable(R.drawable.icon_not_available_search);
            drawable = SkinStrings.tintDrawable(drawable, ThemeColors.inactiveColor);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            searchMsgView.setCompoundDrawables(null, drawable, null, null);
        }

        noResultFormat = SkinStrings.getString("qobuz_No_matching_results_for_______");

        // Before any search the list holds only the search-box row, which is given local_type 0.
        emptyHintView.setVisibility(View.GONE);
        ((SearchBoxItem) searchBoxItem).local_type = 0;
        resultItems.add(searchBoxItem);

        initPageView(rootView);
        moreButton.setVisibility(View.INVISIBLE);

        // The adapter is created here so that bindListeners, which runs next, can attach its click
        // listeners.
        resultAdapter = new SearchResultAdapter(getActivity(), this);

        resultAdapter.setItems(resultItems);
        listView.setAdapter(resultAdapter);
    }

    /**
     * Rebuilds songOptions from scratch each time so the favorites label matches the latest
     * isFavorite; when no user is logged in, the previous list is left unchanged.
     */
    @Override
    public void prepareSongOptions() {
        if (!isQobuzLoggedIn()) {
            return;
        }

        if (songOptions != null) {
            songOptions.clear();
        }
        buildSongOptions();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WAApplication.instance.getResources();

        super.onCreate(savedInstanceState);
        // The history popup is created under its history name here, before onCreateView, so
        // bindListeners can attach to it.
        searchPopup = new SearchHistoryPopup(getActivity(), "qobuz_search");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so views, listeners and results are
        // set up only once and survive a return to this fragment.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_qobuz_search_main, container, false);

            initViews();
            bindListeners();
            onThemeChanged();
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Closes the history popup so it does not remain on top of the next screen.
        if (searchPopup != null && searchPopup.isShowing()) {
            searchPopup.dismiss();
        }
    }

    @Override
    public void update(Observable observable, Object object) {
        super.update(observable, object);
        // On a fragment-hide message the list is redrawn on the handler's thread; other messages
        // are only handled by the base class.
        if (object instanceof MessageMenuObject) {
            MessageMenuObject messageObject = (MessageMenuObject) object;
            if (messageObject.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if (handler == null) {
                    return;
                }

                if (resultAdapter == null) {
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        resultAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Rebuilds resultItems from the first element of a search reply, which is cast to
     * SearchMainItem for its per-kind flags and data. Kinds are appended in a fixed order of
     * albums, tracks, artists, playlists, and the click handlers' row counting depends on that
     * order.
     */
    private void populateResults(List<QobuzBaseItem> items) {
        if (resultItems != null) {
            resultItems.clear();
        }
        resultItems.add(searchBoxItem);
        // Each search's rows are counted from its own reply: a kind it lacks counts as none.
        albumsData = new SearchAlbumsData();
        tracksData = new SearchTracksData();
        artistsData = new SearchArtistsData();
        playlistsData = new SearchPlaylistsData();

        SearchMainItem item = (SearchMainItem) items.get(0);
        // When the reply reports no data, only the search box remains and the per-kind data stay
        // empty, so refreshResultList shows the no-result hint.
        if (!item.bExistData) {
            return;
        }

        if (item.bExistAlbums) {
            SearchAlbumsItem headerItem = new SearchAlbumsItem();
            headerItem.local_type = 1;
            headerItem.title = SkinStrings.getString("qobuz_Albums");
            resultItems.add(headerItem);

            if (albumsData == null) {
                albumsData = new SearchAlbumsData();
            }
            albumsData = item.albumsData;
            // Entries are appended in the order the reply gives them; the request asked for at
            // most pageSize per kind.
            resultItems.addAll(albumsData.mAlbumItemsList);

            // Example: a total of 10 with pageSize 3 adds a see-all row after the entries, while a
            // total of 3 adds none.
            if (albumsData.total > pageSize) {
                // see all enabled
                SearchAlbumsItem seeAllItem = new SearchAlbumsItem();
                seeAllItem.local_type = 2;
                seeAllItem.title = SkinStrings.getString("qobuz_See_all_albums");
                resultItems.add(seeAllItem);
            }
        }

        if (item.bExistTracks) {
            SearchTracksItem headerItem = new SearchTracksItem();
            headerItem.local_type = 1;
            headerItem.title = SkinStrings.getString("qobuz_Tracks");
            resultItems.add(headerItem);

            if (tracksData == null) {
                tracksData = new SearchTracksData();
            }
            tracksData = item.tracksData;
            resultItems.addAll(tracksData.mTracksItemList);

            if (tracksData.total > pageSize) {
                // see all enabled
                SearchTracksItem seeAllItem = new SearchTracksItem();
                seeAllItem.local_type = 2;
                seeAllItem.title = SkinStrings.getString("qobuz_See_all_tracks");
                resultItems.add(seeAllItem);
            }
        }

        if (item.bExistArtists) {
            SearchArtistsItem headerItem = new SearchArtistsItem();
            headerItem.local_type = 1;
            headerItem.title = SkinStrings.getString("qobuz_Artists");
            resultItems.add(headerItem);

            if (artistsData == null) {
                artistsData = new SearchArtistsData();
            }
            artistsData = item.artistsData;
            resultItems.addAll(artistsData.mArtistsItemList);

            if (artistsData.total > pageSize) {
                // see all enabled
                SearchArtistsItem seeAllItem = new SearchArtistsItem();
                seeAllItem.local_type = 2;
                seeAllItem.title = SkinStrings.getString("qobuz_See_all_artists");
                resultItems.add(seeAllItem);
            }
        }

        if (item.bExistPlaylists) {
            SearchPlaylistsItem headerItem = new SearchPlaylistsItem();
            headerItem.local_type = 1;
            headerItem.title = SkinStrings.getString("qobuz_Playlists");
            resultItems.add(headerItem);

            if (playlistsData == null) {
                playlistsData = new SearchPlaylistsData();
            }
            playlistsData = item.playlistsData;
            resultItems.addAll(playlistsData.mPlaylistsItemsList);

            if (playlistsData.total > pageSize) {
                // see all enabled
                SearchPlaylistsItem seeAllItem = new SearchPlaylistsItem();
                seeAllItem.local_type = 2;
                seeAllItem.title = SkinStrings.getString("qobuz_See_all_playlists");
                resultItems.add(seeAllItem);
            }
        }
    }

    private void handleClick(View v) {
        // Only the back button is handled; in the new dialog style a progress dialog that is still
        // open is hidden before going back.
        if (backButton == v) {
            // close
            if (FeatureFlags.useNewDialog) {
                hideProgressDialog();
            }
            FragmentNavigator.goBack(getActivity());
        }
    }

    /**
     * Appends five options with option_Type 3 to 7, which onSongOptionSelected dispatches on; the
     * order here is the order shown in the popup.
     */
    private void buildSongOptions() {
        SongOptionItem soi = new SongOptionItem();
        soi.bVisible = true;
        soi.bEnable = true;
        soi.option_Type = 3;
        // The favorites option switches between delete and add according to isFavorite, which the
        // last favorites fetch set.
        if (isFavorite) {
            soi.icon_ID = R.drawable.icon_option0;
            soi.strTitle = SkinStrings.getString("qobuz_Delete_from_Favorites");
        } else {
            soi.icon_ID = R.drawable.icon_option1;
            soi.strTitle = SkinStrings.getString("qobuz_Add_to_Favorites");
        }
        songOptions.add(soi);

        soi = new SongOptionItem();
        soi.bVisible = true;
        soi.bEnable = true;
        soi.option_Type = 4;

        soi.icon_ID = R.drawable.icon_option2;
        soi.strTitle = SkinStrings.getString("qobuz_Add_to_Playlists");
        songOptions.add(soi);

        soi = new SongOptionItem();
        soi.bVisible = true;
        soi.bEnable = true;
        soi.option_Type = 5;
        soi.icon_ID = R.drawable.icon_option3;
        soi.strTitle = SkinStrings.getString("qobuz_Play_next");

        {
            // device item
            DeviceItem selectedDevice = WAApplication.instance.selectedDevice;
            // Play next is enabled only when a device is selected and its DLNA play medium lists
            // either song-list mode; with no selected device it is disabled.
            if (selectedDevice != null) {
                if (selectedDevice.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-NETWORK") || selectedDevice.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-LOCAL")) {
                    soi.bEnable = true;
                } else {
                    soi.bEnable = false;
                }
            } else {
                soi.bEnable = false;
            }
        }

        songOptions.add(soi);

        soi = new SongOptionItem();
        soi.bVisible = true;
        soi.bEnable = true;
        soi.option_Type = 6;
        soi.icon_ID = R.drawable.icon_option4_an;
        soi.strTitle = SkinStrings.getString("qobuz_See_Artist");
        songOptions.add(soi);

        soi = new SongOptionItem();
        soi.bVisible = true;
        soi.bEnable = true;
        soi.option_Type = 7;
        soi.icon_ID = R.drawable.icon_option5_an;
        soi.strTitle = SkinStrings.getString("qobuz_See_Album");
        songOptions.add(soi);
    }

    private void onSongOptionSelected(int position) {
        // position indexes songOptions, and each branch acts on the track at selectedIndex in
        // tracksData.
        SongOptionItem item = songOptions.get(position);

        if (item.option_Type == 3) {
            if (isFavorite) {
                removeTrackFromFavorites();
            } else {
                addTrackToFavorites();
            }
        } else if (item.option_Type == 4) {
            // Passes the track as a one-element list together with a summary item, so the
            // management screen receives both.
            Intent intent = new Intent(getActivity(), TabQobuzMgtActivity.class);

            // Each track-based option reads the row at selectedIndex from tracksData, so that
            // index must still be the one set by the long press.
            QobuzBaseItem temp = tracksData.mTracksItemList.get(selectedIndex);
            if (!(temp instanceof SearchTracksItem))
                return;

            SearchTracksItem tracksItem = (SearchTracksItem) temp;
            QobuzNewReleasesItem qobuzPlaylistItem = new QobuzNewReleasesItem();
            qobuzPlaylistItem.artist_name = tracksItem.album_artist_name;
            qobuzPlaylistItem.title = tracksItem.title;
            qobuzPlaylistItem.id = tracksItem.id;

            NewReleaseDetailTracks detailItem = new NewReleaseDetailTracks();
            detailItem.id = tracksItem.id;
            detailItem.title = tracksItem.title;

            intent.putExtra("TabQobuzMgtActivity_data_item", qobuzPlaylistItem);
            intent.putExtra("TabQobuzMgtActivity_tracks", (Serializable) Arrays.asList(detailItem));
            startActivity(intent);
        } else if (item.option_Type == 5) {
            // The queue is reset and described with the same search URL that playQueueFrom builds,
            // before handleSongOption receives the option.
            queueItem.clear(queueItem);
            queueItem.Name = "CurrentQueue";
            queueItem.Source = "Qobuz";
            // Each query value goes through encodeQueryValue; with pageSize 3 the URL asks for
            // limit 3 at offset 0.
            queueItem.SearchUrl = String.format("http://www.qobuz.com/api.json/0.2/catalog/search?limit=%d&offset=%d&query=%s&app_id=%s&user_auth_token=%s", pageSize, 0, encodeQueryValue(searchKeyword), encodeQueryValue(QobuzAppConfig.appId), encodeQueryValue(QobuzSession.getInstance().getUserInfo().auth_token));
            queueItem.isRadio = false;
            queueItem.Quality = QobuzSession.getInstance().getQuality() + "";

            handleSongOption(item);
        } else if (item.option_Type == 6) {
            QobuzBaseItem temp = tracksData.mTracksItemList.get(selectedIndex);
            if (!(temp instanceof SearchTracksItem))
                return;

            SearchTracksItem tracksItem = (SearchTracksItem) temp;
            // The artist screen receives the track's album artist name and id.
            FragQobuzSeeArtist fragment = new FragQobuzSeeArtist();
            QobuzNewReleasesItem qobuzNewReleasesItem = new QobuzNewReleasesItem();
            qobuzNewReleasesItem.artist_name = tracksItem.album_artist_name;
            qobuzNewReleasesItem.artist_id = tracksItem.album_artist_id;
            fragment.setArtistItem(qobuzNewReleasesItem);
            openFragment(getActivity(), R.id.vfrag, fragment, true);
        } else if (item.option_Type == 7) {
            QobuzBaseItem temp = tracksData.mTracksItemList.get(selectedIndex);
            if (!(temp instanceof SearchTracksItem))
                return;

            FragNewReleaseDetail fragment = new FragNewReleaseDetail();
            SearchTracksItem item1 = (SearchTracksItem) temp;
            // The track row is converted into a release item so the album detail screen can open
            // on it.
            fragment.setReleaseItem(item1.coverReleaseItem(item1));
            openFragment(getActivity(), R.id.vfrag, fragment, true);
        }
    }

    /**
     * Sends the track id to createFavorites under the track_ids key; either outcome shows a toast
     * with the track title, posted to the handler thread. The id and title are captured first, so
     * the message stays correct even if selectedIndex changes before the reply.
     */
    private void addTrackToFavorites() {
        QobuzBaseItem temp = tracksData.mTracksItemList.get(selectedIndex);
        if (!(temp instanceof SearchTracksItem))
            return;
        SearchTracksItem tracksItem = (SearchTracksItem) temp;
        final String id = tracksItem.id;
        final String title = tracksItem.title;

        QobuzApi.createFavorites("track_ids", id, new QobuzListCallback() {
            @Override
            public void onError(Throwable error, int errorCode) {
                if (handler == null) {
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        WAApplication.instance.showToastAsync(getActivity(), true, title + " " + SkinStrings.getString("qobuz_Added_failed").toLowerCase());
                    }
                });
            }

            @Override
            public void onSuccess(List<QobuzBaseItem> datas) {
                if (handler == null) {
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        WAApplication.instance.showToastAsync(getActivity(), true, title + " " + SkinStrings.getString("qobuz_added_to_favorites").toLowerCase());
                    }
                });
            }
        });
    }

    /**
     * Sends the delete request for the track id under the track_ids key; neither callback does
     * anything, so no message is shown.
     */
    private void removeTrackFromFavorites() {
        QobuzBaseItem temp = tracksData.mTracksItemList.get(selectedIndex);
        if (!(temp instanceof SearchTracksItem))
            return;

        SearchTracksItem tracksItem = (SearchTracksItem) temp;
        QobuzApi.deleteFavorite("track_ids", tracksItem.id, new QobuzListCallback() {
            @Override
            public void onError(Throwable error, int errorCode) {
            }

            @Override
            public void onSuccess(List<QobuzBaseItem> datas) {
            }
        });
    }

    /**
     * Asks the service for the user's favorites of the given type and sets isFavorite according to
     * whether the long-pressed track is among them. Both callbacks drop the reply if tracksLoading
     * has been cleared, which happens when the options popup was cancelled or used. Otherwise they
     * hide the progress dialog and show the options; after an error isFavorite is false.
     */
    private void fetchSearchSection(String type) {
        QobuzApi.getUserFavorites(type, new QobuzListCallback() {
            @Override
            public void onError(Throwable error, int errorCode) {
                if (!tracksLoading) {
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        isFavorite = false;
                        if (FeatureFlags.useNewDialog) hideProgressDialog();
                        else
                            WAApplication.instance.showLoadingDialog(getActivity(), false, null);
                        showSongOptions(rootView);
                    }
                });
            }

            @Override
            public void onSuccess(final List<QobuzBaseItem> datas) {
                if (!tracksLoading) {
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (containsCurrentTrack(datas)) {
                            isFavorite = true;
                        } else {
                            isFavorite = false;
                        }

                        if (FeatureFlags.useNewDialog) hideProgressDialog();
                        else
                            WAApplication.instance.showLoadingDialog(getActivity(), false, null);
                        showSongOptions(rootView);
                    }
                });
            }
        });

    }

    /**
     * Marks an options request as in flight and shows a progress dialog, in the new or old style
     * depending on FeatureFlags.useNewDialog; fetchSearchSection's callbacks hide it.
     */
    private void loadAllTracks() {
        tracksLoading = true;
        if (FeatureFlags.useNewDialog) {
            progDialog.cxt = getActivity();
            progDialog.message = SkinStrings.getString("");
            progDialog.visible = true;
            progDialog.bNavigationBackClick = true;
            progDialog.bAutoDefineDialog = true;
            showDialog(progDialog);
        } else
            WAApplication.instance.showLoadingDialog(getActivity(), true, SkinStrings.getString("qobuz_Loading____"));

        fetchSearchSection("tracks");
    }

    /**
     * Entry point for a search: ignores calls while one is running, shows the empty hint for blank
     * text, skips a repeat of the last keyword unless that search failed, and otherwise clears the
     * list and sends the request.
     */
    private void performSearch(final String searchText) {
        if (loading) {
            return;
        }

        if (handler == null) {
            return;
        }

        if (StringUtils.isBlank(searchText)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Blank text sends nothing; the hint shows only when the list has no rows at
                    // all.
                    if (resultItems != null && resultItems.size() > 0) {
                        emptyHintView.setVisibility(View.GONE);
                    } else {
                        emptyHintView.setVisibility(View.VISIBLE);
                        emptyHintView.setText(String.format(noResultFormat, searchText));
                    }
                }
            });
            return;
        }

        // Example: searching the same word twice sends one request, but after an error the second
        // attempt is sent because searchFailed is true.
        if (searchText.equals(searchKeyword) && !searchFailed) {
            // not process the same input
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (resultAdapter == null) {
                    return;
                }

                // The adapter is emptied before the request so the old results are not shown while
                // waiting.
                resultAdapter.setItems((List<QobuzBaseItem>) null);
                resultAdapter.notifyDataSetChanged();
            }
        });

        // Set before the request is sent so that a second call during the wait is ignored;
        // requestCallback clears it.
        loading = true;
        searchFailed = false;

        searchKeyword = searchText;
        ((SearchBoxItem) searchBoxItem).searchText = searchKeyword;

        // This local String shadows the loading field for the rest of the method; the field was
        // already set above.
        String loading = SkinStrings.getString("qobuz_Please_wait");
        if (FeatureFlags.useNewDialog) {
            progDialog.cxt = getActivity();
            progDialog.message = SkinStrings.getString("");
            progDialog.visible = true;
            progDialog.bNavigationBackClick = true;
            progDialog.bAutoDefineDialog = true;
            showDialog(progDialog);
        } else
            WAApplication.instance.showLoadingDialog(getActivity(), true, loading);

        // Requests offset 0 with pageSize entries per kind; the reply goes to requestCallback.
        QobuzApi.searchCatalog(0, pageSize, searchKeyword, requestCallback);
    }

    /**
     * Builds the catalog search URL for the current keyword, with limit pageSize at offset 0, and
     * passes it to the inherited playQueue together with the number of tracks shown and the start
     * index.
     */
    private void playQueueFrom(int position) {
        String searchUrl = String.format("http://www.qobuz.com/api.json/0.2/catalog/search?limit=%d&offset=%d&query=%s&app_id=%s&user_auth_token=%s", pageSize, 0, encodeQueryValue(searchKeyword), encodeQueryValue(QobuzAppConfig.appId), encodeQueryValue(QobuzSession.getInstance().getUserInfo().auth_token));
        playQueue(searchKeyword, searchUrl, tracksData.mTracksItemList.size(), position);
    }

    /**
     * Builds the album list from the tracks shown and passes selectedIndex with it, then rebuilds
     * the options and shows them at the bottom of the screen. Both listeners clear tracksLoading,
     * so a favorites reply that arrives later is ignored.
     */
    @Override
    protected void showSongOptions(View v) {
        List<AlbumInfo> albumInfos = new ArrayList<>();

        for (int i = 0; i < tracksData.mTracksItemList.size(); ++i) {
            QobuzBaseItem searchResultItem = tracksData.mTracksItemList.get(i);
            if (searchResultItem instanceof SearchTracksItem) {
                SearchTracksItem item = (SearchTracksItem) searchResultItem;
                AlbumInfo albumInfo = item.convertAlbums(item);
                if (albumInfo != null) {
                    albumInfos.add(albumInfo);
                }
            }
        }
        this.setAlbumList(albumInfos, selectedIndex);

        prepareSongOptions();

        songOptionsPopup.setOptions(songOptions);
        songOptionsPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        songOptionsPopup.setCancelListener(new SongOptionsPopup.OnCancelListener() {
            @Override
            public void onCancel() {
                tracksLoading = false;
                songOptionsPopup.dismiss();
            }
        });

        songOptionsPopup.setOptionListener(new SongOptionsPopup.OnOptionSelectListener() {
            @Override
            public void onOptionSelected(int position, List<SongOptionItem> options) {
                tracksLoading = false;
                onSongOptionSelected(position);
                songOptionsPopup.dismiss();
            }
        });
    }

    /**
     * Records whether the track at selectedIndex is among the user's favorites, from the last
     * fetchSearchSection reply; it decides the label and action of option 3.
     */
    private boolean isFavorite = false;

    /**
     * Percent-encodes a query value in UTF-8 for the URLs above, and turns null into an empty
     * string. Example: "a b&c" becomes "a+b%26c". Java platforms are required to support UTF-8, so
     * the wrapping exception is not expected to occur.
     */
    private static String encodeQueryValue(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns false for an empty reply, an empty track list, an index past the end of the list, or
     * a non-track entry; otherwise it compares the selected track's id with each track in the
     * reply.
     */
    private boolean containsCurrentTrack(List<QobuzBaseItem> tracks) {
        if (tracks == null || tracks.size() <= 0) {
            return false;
        }

        if (tracksData == null || tracksData.mTracksItemList == null || tracksData.mTracksItemList.size() <= 0) {
            return false;
        }

        if (tracksData.mTracksItemList.size() <= selectedIndex) {
            return false;
        }

        QobuzBaseItem temp = tracksData.mTracksItemList.get(selectedIndex);
        if (!(temp instanceof SearchTracksItem))
            return false;

        SearchTracksItem pItem = (SearchTracksItem) temp;
        int size = tracks.size();
        for (int i = 0; i < size; ++i) {
            QobuzBaseItem item1 = tracks.get(i);
            if (item1 instanceof SearchTracksItem) {
                SearchTracksItem item = (SearchTracksItem) item1;
                if (pItem.id.equals(item.id)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Decides whether the empty hint shows and hands resultItems to the adapter, all on the
     * handler thread.
     */
    private void refreshResultList() {
        if (handler == null) {
            return;
        }

        if (resultAdapter == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (resultItems != null && resultItems.size() > 0) {
                    // A list that holds only the search-box row counts as no results, so a search
                    // with no matches shows the hint with that keyword.
                    if (resultItems.size() == 1) {
                        if (resultItems.get(0) instanceof SearchBoxItem) {
                            emptyHintView.setText(String.format(noResultFormat, searchKeyword));
                            emptyHintView.setVisibility(View.VISIBLE);
                        } else {
                            emptyHintView.setVisibility(View.GONE);
                        }
                    } else {
                        emptyHintView.setVisibility(View.GONE);
                    }
                } else {
                    emptyHintView.setText(String.format(noResultFormat, searchKeyword));
                    emptyHintView.setVisibility(View.VISIBLE);
                }

                resultAdapter.setItems(resultItems);
                resultAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * One callback shared by every search request that performSearch sends.
     */
    QobuzApi.QobuzListCallback requestCallback = new QobuzListCallback() {
        @Override
        public void onError(Throwable error, int errorCode) {
            // Clearing loading and setting searchFailed lets the same keyword be searched again.
            loading = false;
            searchFailed = true;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Old results are dropped so the list holds only the search box, and
                    // refreshResultList then shows the no-result hint.
                    if (resultItems != null) {
                        resultItems.clear();
                    }

                    resultItems.add(searchBoxItem);
                    refreshResultList();

                    if (FeatureFlags.useNewDialog) hideProgressDialog();
                    else
                        WAApplication.instance.showLoadingDialog(getActivity(), false, null);
                }
            });
        }

        @Override
        public void onSuccess(final List<QobuzBaseItem> items) {
            // The dialog is hidden on the calling thread here, while the list changes are posted
            // to the handler.
            if (FeatureFlags.useNewDialog) hideProgressDialog();
            else
                WAApplication.instance.showLoadingDialog(getActivity(), false, null);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    loading = false;

                    // A null or empty reply leaves resultItems unchanged, so the previous rows
                    // return to the adapter, which performSearch had emptied.
                    if (items != null && items.size() > 0) {
                        populateResults(items);
                    }

                    refreshResultList();
                }
            });
        }
    };
}
