/*
 * Searches the phone's local music library by song title, artist or album and shows the matches in
 * a list backed by an AlbumAdapter. Choosing an entry in the SearchHistoryPopup, or switching the
 * radio tab, runs the search for the current searchType (0 songs, 1 artists, 2 albums). A worker
 * thread queries MediaLibrary with that mode's MusicSplitPageItem, caches pinyin sort keys in the
 * static sortKeyCache and sorts the results. A runnable posted to mainHandler then keeps the items
 * whose field contains the popup's input text, ignoring case, and fills the adapter, while a
 * second worker thread resolves album art URIs and refreshes the list. The posted runnables check
 * searchType, so results of a mode the user has left are not shown; the adapter and page items
 * exist only after onActivityCreated.
 */
package com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.pulltolist.pulltorefresh.pullableview.PullableListViewWithControl;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.adapter.VisibleRangeScrollListener;
import com.galsaza.adapter.album.AlbumAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.MenuSelection;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.DlnaQueueManager;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.TipHtmlUtils;
import com.galsaza.utils.pinyin.PinyinComparator;
import com.galsaza.utils.pinyin.PinyinConverter;
import com.galsaza.view.dlg.SearchHistoryPopup;
import com.galsaza.view.pagesmsccontent.FragTabPTRBase;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.mymusic.AlbumArtUtils;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabLocBase;
import com.galsaza.view.pagesmsccontent.mymusic.sortcharacters.PinyinHelper;
import com.galsaza.view.pagesmsccontent.mymusic.sortcharacters.SortModel;

import config.FeatureFlags;
import config.ThemeColors;

import com.skin.SkinStrings;
import com.media.cache.StringCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.lanvalia.mediaserver.MediaLibrary;
import org.lanvalia.mediaserver.MusicSplitPageItem;

/**
 * Fields such as rootView, listView, pullToRefreshLayout and glideContext, and the menu helpers,
 * are inherited from the FragTabLocBase hierarchy rather than declared here.
 */
public class FragNormalLocalPhoneMusicMainSearch extends FragTabLocBase {
    private Button backButton = null;

    private Button moreButton = null;

    private TextView titleText = null;

    /**
     * When true, the back button returns to the activity's main content instead of popping the
     * back stack; it is set from outside through setSearchActive.
     */
    private boolean searchActive = false;

    /**
     * A Handler created with no arguments is bound to the Looper of the thread that constructs the
     * fragment; the worker threads post their UI work through it.
     */
    protected Handler mainHandler = new Handler();

    private TextView emptyHintText = null;

    private RadioGroup searchTypeGroup = null;

    private RadioButton songRadio = null;
    private RadioButton artistRadio = null;
    private RadioButton albumRadio = null;

    /**
     * Current mode: 0 songs, 1 artists, 2 albums. It is written by onSearchTypeChanged and read by
     * runnables posted from worker threads to drop stale results.
     */
    private int searchType = 0;

    /**
     * Each search first stores the sorted query results in its mode's list and then, on the main
     * thread, replaces that list with the filtered matches the adapter shows.
     */
    private List<AlbumInfo> songList = null;
    private List<AlbumInfo> artistList = null;

    private List<AlbumInfo> albumList = null;

    private SearchHistoryPopup searchPopup;
    RelativeLayout headerLayout;
    private RelativeLayout searchBox;
    Button searchButton;
    private TextView searchMsgText;
    private ImageView searchImage;
    private LinearLayout tabHostLayout;

    /**
     * Query descriptors passed to MediaLibrary.queryAlbumsByFilter; they are built in
     * onActivityCreated, so a search started earlier would find them null.
     */
    private MusicSplitPageItem songPageItem;
    private MusicSplitPageItem artistPageItem;
    private MusicSplitPageItem albumPageItem;
    /**
     * Page number the album descriptor starts with, saved so that searchAlbums can rewind to it
     * before every query.
     */
    private int albumFirstPage;

    @Override
    public void initViews() {
        Resources res = WAApplication.instance.getResources();
        View headerView = rootView.findViewById(R.id.vheader);

        backButton = (Button) rootView.findViewById(R.id.vback);
        titleText = (TextView) rootView.findViewById(R.id.vtitle);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        // INVISIBLE rather than GONE keeps the button's space in the header while hiding it.
        moreButton.setVisibility(View.INVISIBLE);

        emptyHintText = (TextView) rootView.findViewById(R.id.vemptyHint);
        emptyHintText.setVisibility(View.GONE);

        searchMsgText = rootView.findViewById(R.id.vsearch_msg);  //空白图片引导
        searchImage = rootView.findViewById(R.id.vsearch_img);
        {
            headerLayout = (RelativeLayout) rootView.findViewById(R.id.relayout1);
            searchButton = (Button) rootView.findViewById(R.id.vearch_btn);

            // Builds the two-line HTML guide shown before the first search: the headline in
            // menuTextColor and the hint in inactiveColor. The line break comes from the <br> tag,
            // because Html.fromHtml treats the trailing newline as plain whitespace.
            String s1 = SkinStrings.getString("search_Find_your_favorite_music") + "\n";
            String s2 = TipHtmlUtils.toHexColor(ThemeColors.menuTextColor);
            String s3 = TipHtmlUtils.toHexColor(ThemeColors.inactiveColor);

            String msg = String.format("%s <br> %s", "<font color=" + s2 + ">" + s1 + "</font>", "<font color=" + s3 + ">" + SkinStrings.getString("search_Search_for_") + SkinStrings.getString("search_songs__artists_and_albums") + "</font>");

            searchMsgText.setText(Html.fromHtml(msg));
            searchMsgText.setVisibility(View.VISIBLE);
            searchImage.setVisibility(View.VISIBLE);

            tabHostLayout = (LinearLayout) rootView.findViewById(R.id.tabhost_layout);
            // The result tabs stay hidden until a search posts its results, when the guide text
            // and image are hidden instead.
            tabHostLayout.setVisibility(View.GONE);

        }
        searchBox = (RelativeLayout) rootView.findViewById(R.id.vsearch_box);
        searchTypeGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);
        songRadio = (RadioButton) rootView.findViewById(R.id.radio_one);
        artistRadio = (RadioButton) rootView.findViewById(R.id.radio_two);
        albumRadio = (RadioButton) rootView.findViewById(R.id.radio_three);

        songRadio.setText(SkinStrings.getString("search_Song"));
        artistRadio.setText(SkinStrings.getString("search_Artist"));
        albumRadio.setText(SkinStrings.getString("search_Album"));

        bindViews(rootView);

        titleText.setText(SkinStrings.getString("search_Search"));
        searchButton.setText(SkinStrings.getString("search_Search"));
        emptyHintText.setText(SkinStrings.getString("search_No_search_result"));

        initPageView(rootView);
        // The base class empty view starts hidden; emptyHintText is shown or hidden separately by
        // each search's UI runnable.
        setEmptyHint(rootView, SkinStrings.getString("search_No_search_result"));
        setEmptyVisible(false);
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Outside search mode the fragment is simply popped; in search mode the back
                // button only asks MusicContentPagersActivity to show its main content, and does
                // nothing under any other activity.
                if (!searchActive) {
                    FragmentNavigator.popBackStack(getActivity());
                } else if (getActivity() instanceof MusicContentPagersActivity) {
                    ((MusicContentPagersActivity) getActivity()).showMainContent(true);
                }
            }
        });

        // Pull gestures are switched off in onActivityCreated; the listener still completes
        // refresh and load-more at once, so neither state is left pending.
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.refreshCompleted();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.loadmoreCompleted();
            }
        });

        searchTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onSearchTypeChanged(checkedId);
            }
        });

        // The chosen history entry is not read here: the search methods take the query from
        // searchPopup.getInputText(), and only the current mode is searched again.
        searchPopup.setItemSelectedListener(new SearchHistoryPopup.HistoryItemSelectedListener() {

            @Override
            public void onItemSelected(MenuSelection item) {
                if (searchType == 0) {
                    startSongSearch();
                } else if (1 == searchType) {
                    startArtistSearch();
                } else if (2 == searchType) {
                    startAlbumSearch();
                }
            }
        });

        // Showing the popup registers an overlay with FragmentNavigator, and the dismiss listener
        // below removes it, keeping the two calls paired.
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchPopup.showAt(v);
                FragmentNavigator.addPopupOverlay(getActivity(), FragNormalLocalPhoneMusicMainSearch.this);
            }
        });

        searchPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                FragmentNavigator.removePopupOverlay(getActivity());
            }
        });

        // The scroll listener enables item selection while scrolling and loads artwork for rows as
        // they become visible.
        listView.setOnScrollListener(scrollListener);
    }

    @Override
    public void onLayoutReady() {
        applyThemeAndSearchIcon();
    }

    /**
     * Colours the header, the search button (menuTextColor when FeatureFlags.searchIconEnabled,
     * otherwise inactiveColor) and the three tabs, whose colour state list is built from
     * inactiveColor and switchOnColor. It then highlights the song tab, which matches the initial
     * searchType of 0.
     */
    private void applyTheme() {
        setHeaderTextColor(rootView, ThemeColors.menuTextColor);

        tabHostLayout.setBackgroundColor(ThemeColors.contentBgColor);
        if (FeatureFlags.searchIconEnabled) {
            searchButton.setTextColor(ThemeColors.menuTextColor);
        } else {
            searchButton.setTextColor(ThemeColors.inactiveColor);
        }

        if (null != headerLayout) {

            headerLayout.setBackgroundColor(ThemeColors.headerBgColor);
        }

        songRadio.setTextColor(SkinStrings.getColorStateList(ThemeColors.inactiveColor, ThemeColors.switchOnColor));
        artistRadio.setTextColor(SkinStrings.getColorStateList(ThemeColors.inactiveColor, ThemeColors.switchOnColor));
        albumRadio.setTextColor(SkinStrings.getColorStateList(ThemeColors.inactiveColor, ThemeColors.switchOnColor));
        updateTabBackground(0);
    }

    /**
     * The guide icon is tinted with inactiveColor; if the skin has no such drawable, or tinting
     * returns null, the image set by the layout stays.
     */
    private void applyThemeAndSearchIcon() {
        applyTheme();
        int color = ThemeColors.inactiveColor;

        Drawable imgDrawable = SkinStrings.getDrawable(WAApplication.instance, 0, "icon_available_search_an");
        if (null != imgDrawable) {
            Drawable icon = SkinStrings.tintDrawable(WAApplication.instance, imgDrawable, color);

            if (null != icon) {
                searchImage.setImageDrawable(icon);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, so later calls reuse it instead of inflating
        // again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_normal_local_music_folder_detail_search, null);
        } else {
            // A view can have only one parent, so a reused rootView is detached from its old
            // container before being returned again.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        // The three setup steps run on every onCreateView, including when rootView is reused, so
        // listeners are assigned again to the same views.
        initViews();
        bindListeners();
        onLayoutReady();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((PullableListViewWithControl) listView).setCanPullDown(false);
        ((PullableListViewWithControl) listView).setCanPullUp(false);
        // The adapter is installed here, before any search can run; getAlbumAdapter finds it
        // later, unwrapping it if the list wrapped it for header or footer views.
        listView.setAdapter(createAlbumAdapter());

        // cacheSortKeys picks the title, artist or album field of each result from the
        // descriptor's classify value (2, 0 or 1).
        songPageItem = new MusicSplitPageItem(true, MediaLibrary.countAudioFiles(), 1, 2);
        artistPageItem = new MusicSplitPageItem(true, 50, 1, 0);
        albumPageItem = new MusicSplitPageItem(true, 50, 1, 1);
        albumFirstPage = albumPageItem.page;

        // Song mode is the starting mode, matching updateTabBackground(0) in applyTheme.
        searchType = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance in onCreate, so the popup already exists when
        // bindListeners attaches its listeners.
        searchPopup = new SearchHistoryPopup(getActivity(), "my_music_search");
        sortHelper = PinyinHelper.getInstance();
    }

    private PinyinHelper sortHelper;

    /**
     * Turns each item into a sort entry: its title becomes the name and the first letter of the
     * title's pinyin becomes the section letter. The same objects are returned in a new list, in
     * the same order; a null input gives null.
     */
    private List<AlbumInfo> buildSortModels(List<AlbumInfo> data) {
        if (data == null) return null;

        List<AlbumInfo> mSortList = new ArrayList<AlbumInfo>();
        for (int i = 0; i < data.size(); i++) {
            String pinyin;
            String sortString;
            // Each item is cast to SortModel, so the list must hold SortModel instances.
            SortModel sortModel = (SortModel) data.get(i);
            sortModel.setName(data.get(i).getTitle());
            pinyin = sortHelper.getPinyin(data.get(i).getTitle());
            // An empty or missing pinyin yields an empty sortString, which fails the letter test
            // below and lands in "#".
            if (!StringUtils.isEmpty(pinyin)) {
                sortString = pinyin.substring(0, 1).toUpperCase();
            } else {
                sortString = "";
            }
            // Example: pinyin "zhou" gives "Z" and keeps it; a title whose pinyin starts with "7"
            // gives "7", which is not A to Z, so the item goes under "#".
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLatters(sortString.toUpperCase());
            } else {
                sortModel.setSortLatters("#");
            }

            mSortList.add((AlbumInfo) sortModel);
        }

        return mSortList;
    }

    /**
     * Scrolls the list to the top, then records the new mode before starting its search so the
     * posted runnables see it, and finally moves the tab highlight. An unknown id leaves
     * searchType unchanged and only repaints the current tab.
     */
    private void onSearchTypeChanged(int checkedId) {
        listView.setSelectionAfterHeaderView();

        if (checkedId == songRadio.getId()) {
            searchType = 0;
            startSongSearch();
        } else if (checkedId == artistRadio.getId()) {
            searchType = 1;
            startArtistSearch();
        } else if (checkedId == albumRadio.getId()) {
            searchType = 2;
            startAlbumSearch();
        }

        updateTabBackground(searchType);
    }

    Drawable selectedTabBackground = null;

    /**
     * Highlights the tab for the given mode with one tinted copy of the tab drawable, created
     * lazily on first use and reused afterwards.
     */
    private void updateTabBackground(int type) {
        int color = ThemeColors.primaryColor;
        if (null == selectedTabBackground) {
            Drawable tp = WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color);
            selectedTabBackground = SkinStrings.wrapDrawable(tp);
            selectedTabBackground = SkinStrings.applyTint(selectedTabBackground, color);
        }

        // All three tabs are cleared first, so only the selected tab carries the shared drawable;
        // a type outside 0 to 2 leaves none highlighted.
        songRadio.setBackground(null);
        artistRadio.setBackground(null);
        albumRadio.setBackground(null);

        if (null != selectedTabBackground) {
            if (0 == type) {
                songRadio.setBackground(selectedTabBackground);
            } else if (1 == type) {
                artistRadio.setBackground(selectedTabBackground);
            } else if (2 == type) {
                albumRadio.setBackground(selectedTabBackground);
            }
        }
    }

    public void setSearchActive(boolean active) {
        this.searchActive = active;
    }

    // sort keys cached per title, artist or album name
    public static final Map<String, String> sortKeyCache = Collections.synchronizedMap(new HashMap<>());

    /**
     * Shows the wait dialog before the album query starts on a new thread; the runnable posted by
     * searchAlbums hides it again.
     */
    private void startAlbumSearch() {
        WAApplication.instance.showLoadingDialog(getActivity(), true, SkinStrings.getString("mymusic_Please_wait"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                searchAlbums();
            }
        }).start();
    }

    /**
     * Runs on a worker thread: query, cache sort keys, sort, then post the filtering and display
     * to the main thread, and finally resolve artwork on yet another thread.
     */
    private void searchAlbums() {
        AlbumAdapter adapter = getAlbumAdapter();
        if (adapter == null) return;

        // Rewinding to the saved first page makes each search query the same page, whatever the
        // increment below left behind.
        albumPageItem.page = albumFirstPage;
        Collection<AlbumInfo> result = MediaLibrary.queryAlbumsByFilter(albumPageItem);
        List<AlbumInfo> tempList = new ArrayList<AlbumInfo>();
        if (result != null) {
            tempList.addAll(result);
            // Sort keys are cached before sorting, so the comparator finds them in sortKeyCache
            // instead of falling back to PinyinComparator.
            cacheSortKeys(albumPageItem, result);
        }

        Comparator<AlbumInfo> comparator = getAlbumComparator();
        if (comparator != null) {
            Collections.sort(tempList, comparator);
        }
        this.albumList = tempList;

        // The page only advances after a non-empty result, and the next search rewinds it anyway.
        if (result != null && result.size() > 0) {
            albumPageItem.page++;
        }

        // Selection is switched off while the list is rebuilt; scrollListener switches it back on
        // when the user scrolls.
        adapter.setSelectable(false);
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                // The first finished search of any mode replaces the guide text and image with the
                // result tabs, even if its results are then dropped below.
                tabHostLayout.setVisibility(View.VISIBLE);
                searchMsgText.setVisibility(View.GONE);
                searchImage.setVisibility(View.GONE);
                WAApplication.instance.showLoadingDialog(getActivity(), false, null);
                // If the user left album mode while the query ran, the results are dropped; the
                // loading dialog has already been hidden above.
                if (searchType != 2) return;
                List<AlbumInfo> data = new ArrayList<>();
                String filterValue = searchPopup.getInputText();

                // Example: input "blue" matches the album "Kind of Blue", because both sides are
                // lowercased. An empty input leaves the list empty, so the empty hint shows, and
                // items with an empty album name never match.
                if (!TextUtils.isEmpty(filterValue) && albumList.size() > 0) {
                    for (AlbumInfo item : albumList) {
                        if (!TextUtils.isEmpty(item.getAlbum())) {
                            if (item.getAlbum().toLowerCase().indexOf(filterValue.toLowerCase()) != -1) {
                                data.add(item);
                            }
                        }
                    }
                }

                // From here albumList holds only the matches, and the adapter shows that list.
                albumList = data;

                //如果数据为空，显示为空提示
                if (data.size() <= 0) {
                    emptyHintText.setVisibility(View.VISIBLE);
                } else {
                    emptyHintText.setVisibility(View.INVISIBLE);
                }

                adapter.setGroupMode(searchType);
                adapter.setAlbums(albumList);
                adapter.notifyDataSetChanged();
                adapter.setSelectable(false);

                pullToRefreshLayout.loadmoreCompleted();
            }
        });

        // Artwork URIs are resolved off the main thread after the query; the refresh that follows
        // is skipped if the mode changed, and visible rows pick up each URI through
        // scrollListener.onItemVisible.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < albumList.size(); i++) {
                    albumList.get(i).albumArtURI = AlbumArtUtils.getAlbumArtUrl(albumList.get(i));
                }

                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (2 == searchType) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Shows the wait dialog before the artist query starts on a new thread; searchArtists hides it
     * in its posted runnable.
     */
    private void startArtistSearch() {
        WAApplication.instance.showLoadingDialog(getActivity(), true, SkinStrings.getString("mymusic_Please_wait"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                searchArtists();
            }
        }).start();

    }

    /**
     * Same flow as searchAlbums but with artistPageItem and the artist field, and without
     * rewinding or advancing a page.
     */
    private void searchArtists() {
        AlbumAdapter adapter = getAlbumAdapter();
        if (adapter == null) return;

        Collection<AlbumInfo> result = MediaLibrary.queryAlbumsByFilter(artistPageItem);
        List<AlbumInfo> tempList = new ArrayList<AlbumInfo>();
        if (result != null) {
            tempList.addAll(result);
            cacheSortKeys(artistPageItem, result);
        }

        Comparator<AlbumInfo> comparator = getArtistComparator();
        if (comparator != null) {
            Collections.sort(tempList, comparator);
        }
        this.artistList = tempList;

        adapter.setSelectable(false);

        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                tabHostLayout.setVisibility(View.VISIBLE);
                searchMsgText.setVisibility(View.GONE);
                searchImage.setVisibility(View.GONE);
                WAApplication.instance.showLoadingDialog(getActivity(), false, null);
                // Artist results are dropped if the user switched modes while the query ran.
                if (searchType != 1) return;
                List<AlbumInfo> searchList = new ArrayList<>();
                String artist = searchPopup.getInputText();
                // Example: input "adele" matches the artist "ADELE"; an empty input or empty
                // artist name gives no match.
                if (!TextUtils.isEmpty(artist) && artistList.size() > 0) {
                    for (AlbumInfo item : artistList) {
                        if (!TextUtils.isEmpty(item.getArtist())) {
                            if (item.getArtist().toLowerCase().indexOf(artist.toLowerCase()) != -1) {
                                searchList.add(item);
                            }
                        }
                    }
                }

                artistList = searchList;

                //如果数据为空，显示为空提示
                if (searchList.size() <= 0) {
                    emptyHintText.setVisibility(View.VISIBLE);
                } else {
                    emptyHintText.setVisibility(View.INVISIBLE);
                }

                adapter.setGroupMode(searchType);
                adapter.setAlbums(artistList);
                adapter.notifyDataSetChanged();
                adapter.setSelectable(false);

                pullToRefreshLayout.loadmoreCompleted();
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < artistList.size(); i++) {
                    artistList.get(i).albumArtURI = AlbumArtUtils.getAlbumArtUrl(artistList.get(i));
                }

                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (1 == searchType) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Shows the wait dialog before the song query starts on a new thread; searchSongs hides it in
     * its posted runnable.
     */
    private void startSongSearch() {
        WAApplication.instance.showLoadingDialog(getActivity(), true, SkinStrings.getString("mymusic_Please_wait"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                searchSongs();
            }
        }).start();
    }

    /**
     * Song variant of the search flow. Unlike the other two, it reuses songList in place and adds
     * section letters to the matches through buildSortModels.
     */
    private void searchSongs() {
        final AlbumAdapter adapter = getAlbumAdapter();
        if (adapter == null) return;

        Collection<AlbumInfo> result = MediaLibrary.queryAlbumsByFilter(songPageItem);

        // An existing songList is cleared and refilled rather than replaced; when the query
        // returns null, whatever songList already held is sorted and filtered again.
        if (result != null) {
            List<AlbumInfo> tempList = new ArrayList<AlbumInfo>();
            tempList.addAll(result);
            if (songList == null) {
                songList = tempList;
            } else {
                songList.clear();
                songList.addAll(tempList);
            }

            cacheSortKeys(songPageItem, result);
        }

        // Ensures the sort and the UI runnable always get a list, even when there has never been a
        // result.
        if (songList == null) songList = new ArrayList<AlbumInfo>();
        Comparator<AlbumInfo> comparator = getSongComparator();
        if (comparator != null) {
            Collections.sort(songList, comparator);
        }
        // Captures the list before the UI runnable reassigns songList, so the artwork thread walks
        // this list rather than the filtered one. The filtered list holds the same item objects,
        // so URIs set here still reach the rows.
        final List<AlbumInfo> artList = songList;

        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                tabHostLayout.setVisibility(View.VISIBLE);
                searchMsgText.setVisibility(View.GONE);
                searchImage.setVisibility(View.GONE);
                WAApplication.instance.showLoadingDialog(getActivity(), false, null);
                // Here load-more completes before the mode check, so it also runs when the song
                // results are dropped.
                pullToRefreshLayout.loadmoreCompleted();
                if (searchType != 0) return;

                List<AlbumInfo> searchList = new ArrayList<AlbumInfo>();
                String title = searchPopup.getInputText();
                // Example: input "love" matches "Lovely Day" and "Endless Love"; items without a
                // title are skipped.
                if (!TextUtils.isEmpty(title) && songList.size() > 0) {
                    for (AlbumInfo item : songList) {
                        if (!TextUtils.isEmpty(item.getTitle())) {
                            if (item.getTitle().toLowerCase().indexOf(title.toLowerCase()) != -1) {
                                searchList.add(item);
                            }
                        }
                    }
                }

                songList = searchList;

                //如果数据为空，显示为空提示
                if (searchList.size() <= 0) {
                    AppLogger.instance.log("MUZO-UI", "本地音乐搜索为空!");
                    emptyHintText.setVisibility(View.VISIBLE);
                } else {
                    emptyHintText.setVisibility(View.INVISIBLE);
                }

                adapter.setGroupMode(searchType);

                // The displayed list is the filtered matches with their name and section letter
                // set by buildSortModels.
                List<AlbumInfo> listdata = buildSortModels(searchList);
                songList = listdata;
                adapter.setAlbums(songList);
                adapter.setSelectable(false);
                adapter.notifyDataSetChanged();
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each URI is written onto the shared item objects, so notifyDataSetChanged lets
                // rows bound to them show the artwork.
                for (int i = 0; i < artList.size(); i++) {
                    artList.get(i).albumArtURI = AlbumArtUtils.getAlbumArtUrl(artList.get(i));
                }

                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (searchType == 0) {
                            AppLogger.instance.log("MUZO-UI", "本地音乐重刷图片!");
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Bridges list scrolling to the adapter: any scroll state change enables selection, and each
     * row that becomes visible disables it and loads that row's artwork.
     */
    VisibleRangeScrollListener scrollListener = new VisibleRangeScrollListener() {

        @Override
        public void onScrolled(AbsListView view, int first, int visible, int total) {

        }

        @Override
        public void onScrollStateChange(AbsListView view, int scrollState) {
            AlbumAdapter adapter = getAlbumAdapter();
            if (adapter == null) return;

            adapter.setSelectable(true);
        }

        @Override
        public void onItemVisible(AbsListView view, int pos) {
            // Runs for the row at pos; rows not found in the list, or without an item, are
            // skipped.
            AlbumAdapter adapter = getAlbumAdapter();
            if (adapter == null) return;

            adapter.setSelectable(false);

            ImageView imageView = FragTabPTRBase.getItemImageView(listView, pos, R.id.vicon);
            if (imageView == null) return;

            AlbumInfo item = (AlbumInfo) adapter.getItem(pos);
            if (item == null) return;

            Resources res = WAApplication.instance.getResources();
            // Artwork is requested as a square of the width_80 dimension, with the adapter's
            // default icon as both placeholder and error image.
            int dimen = res.getDimensionPixelSize(R.dimen.width_80);
            ImageLoadConfig.OverrideSize size = new ImageLoadConfig.OverrideSize(dimen, dimen);

            ImageLoadConfig loadConfig = ImageLoadConfig.parseBuilder(GlideLoader.defaultConfig)
                    .setSkipMemoryCache(false)
                    .setAsBitmap(true)
                    .setPlaceHolderResId(adapter.getDefaultIconRes())
                    .setErrorResId(adapter.getDefaultIconRes())
                    .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                    .setSize(size)
                    .build();

            // Loads from the URI resolved by the artwork threads.
            GlideLoader.loadImage(glideContext, imageView, item.albumArtURI, loadConfig, null);
        }
    };

    /**
     * Posts a refresh of the list to the main thread for when a fragment above is hidden. In song
     * mode the adapter is pointed back at songList; the shared empty view shows only when the
     * adapter currently holds no items.
     */
    private void refreshAdapterOnHide() {
        if (mainHandler == null) return;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AlbumAdapter adapter = getAlbumAdapter();
                if (adapter == null) return;

                // Example: if the adapter holds 3 items, song mode rebinds songList and the empty
                // view is hidden; with 0 items, only the empty view is shown.
                if (adapter.getAlbums() != null && adapter.getAlbums().size() > 0) {
                    //刷新数据
                    if (searchType == 0) {
                        adapter.setSelectable(false);
                        adapter.setAlbums(songList);
                        adapter.notifyDataSetChanged();
                    }

                    setEmptyVisible(false);
                } else {
                    setEmptyVisible(true);
                }
            }
        });
    }

    //Adapter 监听
    private AlbumAdapter createAlbumAdapter() {
        // Selecting a row opens the item menu through onItemSelected. Opening depends on
        // searchType: songs start playback from pos, while artists and albums push a details
        // fragment into R.id.vfrag and register an overlay with FragmentNavigator.
        AlbumAdapter adapter = new AlbumAdapter(getActivity());
        adapter.setAlbumSelectListener(new AlbumAdapter.AlbumSelectListener() {
            @Override
            public void onAlbumSelected(int pos, List<AlbumInfo> albums) {
                onItemSelected(pos, albums);
            }
        });

        adapter.setAlbumOpenListener(new AlbumAdapter.AlbumOpenListener() {
            @Override
            public void onAlbumOpen(int pos, List<AlbumInfo> albums) {
                if (searchType == 0) {
                    playAlbumItems(pos, albums);
                } else if (searchType == 1) {
                    FragNormalLocalMusicArtistDetails frag = new FragNormalLocalMusicArtistDetails();
                    frag.setArtist(albums.get(pos).artist);
                    FragmentNavigator.addFragment(getActivity(), R.id.vfrag, frag, true);

                    FragmentNavigator.addPopupOverlay(getActivity(), FragNormalLocalPhoneMusicMainSearch.this);
                } else if (searchType == 2) {
                    FragNormalLocalMusicAlbumDetails frag = new FragNormalLocalMusicAlbumDetails();
                    frag.setAlbum(albums.get(pos).album);
                    FragmentNavigator.addFragment(getActivity(), R.id.vfrag, frag, true);


                    FragmentNavigator.addPopupOverlay(getActivity(), FragNormalLocalPhoneMusicMainSearch.this);
                }
            }
        });
        return adapter;
    }

    /**
     * ListView wraps its adapter in a HeaderViewListAdapter when header or footer views are
     * present, so the real AlbumAdapter is unwrapped before the cast; with no list this returns
     * null.
     */
    private AlbumAdapter getAlbumAdapter() {
        if (listView == null) return null;

        AlbumAdapter adapter;
        if (listView.getAdapter() instanceof HeaderViewListAdapter) {
            adapter = (AlbumAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
        } else {
            adapter = (AlbumAdapter) listView.getAdapter();
        }

        return adapter;
    }

    /**
     * Observer callback: only MessageMenuObject messages of type TYPE_FRAGMENT_HIDE trigger a
     * refresh, and all other notifications are ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof MessageMenuObject &&
                ((MessageMenuObject) data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
            refreshAdapterOnHide();
        }
    }

    /**
     * Fills the shared item menu for albums.get(pos) with delete hidden, then shows it anchored to
     * the list.
     */
    public void onItemSelected(int pos, List<AlbumInfo> albums) {
        setMenuItem(albums, pos);
        setMenuDeleteVisible(false);
        prepareMenu();

        AlbumInfo item = albums.get(pos);
        // The artist entry is offered only for a real name: null, "<UNKNOWN>" in any letter case
        // (for example "<unknown>"), or only whitespace hides it.
        if(item.artist != null && !item.artist.toUpperCase().equals("<UNKNOWN>")
                && item.artist.trim().length() != 0){
            setMenuArtistVisible(true);
        } else{
            setMenuArtistVisible(false);
        }

        // The album entry follows the same rule as the artist entry.
        if(item.album != null && !item.album.toUpperCase().equals("<UNKNOWN>")
            && item.album.trim().length() != 0){
            setMenuAlbumVisible(true);
        } else{
            setMenuAlbumVisible(false);
        }
        showMenu(listView);
    }

    /**
     * Sends the whole result list to DlnaQueueManager starting at pos, so later items follow in
     * the queue, and then opens the activity menu. The activity must be a
     * MusicContentPagersActivity for the final cast.
     */
    protected void playAlbumItems(int pos, List<AlbumInfo> albums) {
        SourceItemBase queueSource = new SourceItemBase();
        // Name and Source share one value; the source is marked as not a radio station and has an
        // empty SearchUrl.
        queueSource.Name = org.teleal.cling.c.a.a.z.a.b;
        queueSource.Source = queueSource.Name;
        queueSource.SearchUrl = "";
        queueSource.isRadio = false;

        DlnaQueueManager.playAlbumList(queueSource, albums, pos);
        ((MusicContentPagersActivity)getActivity()).toggleMenu(true);
    }

    /**
     * Orders albums by their cached pinyin keys, ignoring case.
     */
    protected Comparator<AlbumInfo> getAlbumComparator() {

        return new Comparator<AlbumInfo>() {

            @Override
            public int compare(AlbumInfo lhs, AlbumInfo rhs) {
                String lsk = sortKeyCache.get(lhs.album);
                String rsk = sortKeyCache.get(rhs.album);
                // Cached keys are used only when both albums have one; otherwise the raw album
                // names go to PinyinComparator.
                if (lsk != null && rsk != null)
                    return lsk.compareToIgnoreCase(rsk);
                else
                    return PinyinComparator.compare(lhs.album, rhs.album);
            }

        };
    }

    /**
     * Orders artists like the album comparator, but any exception during the comparison makes the
     * pair compare as equal (0).
     */
    protected Comparator<AlbumInfo> getArtistComparator() {

        return new Comparator<AlbumInfo>() {
            @Override
            public int compare(AlbumInfo lhs, AlbumInfo rhs) {
                try {
                    String lsk = sortKeyCache.get(lhs.artist);
                    String rsk = sortKeyCache.get(rhs.artist);
                    if (lsk != null && rsk != null) {
                        return lsk.compareToIgnoreCase(rsk);
                    } else
                        return PinyinComparator.compare(lhs.artist, rhs.artist);
                } catch (Exception e) {
                }
                return 0;
            }
        };
    }

    /**
     * Orders songs by their cached pinyin title keys, falling back to PinyinComparator on raw
     * titles when either key is missing.
     */
    protected Comparator<AlbumInfo> getSongComparator() {

        return new Comparator<AlbumInfo>() {
            @Override
            public int compare(AlbumInfo lhs, AlbumInfo rhs) {
                String lsk = sortKeyCache.get(lhs.title);
                String rsk = sortKeyCache.get(rhs.title);
                if (lsk != null && rsk != null) {
                    return lsk.compareToIgnoreCase(rsk);
                } else
                    return PinyinComparator.compare(lhs.title, rhs.title);
            }
        };
    }

    /**
     * Fills sortKeyCache for one query result, using the field that matches the descriptor's
     * classify value. Each distinct string is converted at most once per process, since the map is
     * static.
     */
    private void cacheSortKeys(MusicSplitPageItem pageItem, Collection<AlbumInfo> result) {
        for (AlbumInfo albumInfo : result) {
            if (pageItem == null || albumInfo == null) continue;

            String key = null;
            // classify 2 keys by title, 0 by artist and 1 by album; any other value gives no key,
            // and the item is skipped.
            if (pageItem.classify == 2) {
                key = albumInfo.title;
            } else if (pageItem.classify == 0) {
                key = albumInfo.artist;
            } else if (pageItem.classify == 1) {
                key = albumInfo.album;
            }

            // Null fields and strings already in sortKeyCache are skipped, so a repeated name
            // costs one lookup.
            if (key == null || sortKeyCache.containsKey(key)) continue;

            // StringCache is checked before converting; a fresh conversion is stored in both
            // caches, and a null conversion is stored in neither, so that string falls back to
            // PinyinComparator.
            String sk = StringCache.get(key);
            if (sk == null) {
                sk = PinyinConverter.toPinyin(key, "");
                if (sk != null)
                    StringCache.put(key, sk);
            }

            if (sk != null)
                sortKeyCache.put(key, sk);
        }
    }
}
