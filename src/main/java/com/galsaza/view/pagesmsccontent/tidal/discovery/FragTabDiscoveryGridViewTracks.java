/*
 * Shows discovery playlists or albums in a grid split over up to three tabs. It fetches pages of
 * 50 through TidalApi and keeps a separate list, total and loaded count for each tab. setTabItems
 * must run before the view is created, because initView and the listeners read tabItems and
 * tabCount; onCreateView then wires views, listeners and skin, and onActivityCreated starts the
 * first load. requestTracks blocks overlapping loads with the loading flag, shows a progress
 * dialog with a timed dismissal, and either redisplays a fully loaded tab from memory or asks the
 * server for the next page. dataCallback merges each page into the tab that was selected when the
 * request went out, dropping duplicates, and posts the adapter update on the shared handler.
 */
package com.galsaza.view.pagesmsccontent.tidal.discovery;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.adapter.tidal.TrackGridAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TiDalPlaylistsTracksItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalBase;
import com.galsaza.view.pagesmsccontent.tidal.genres.FragTabGenresTracksDetail;
import com.galsaza.view.pagesmsccontent.tidal.search.FragTiDalSearchMain;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Also registered as an Observer, but every message is passed straight to the base class.
 */
public class FragTabDiscoveryGridViewTracks extends FragTidalBase implements Observer {
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    /**
     * Created on the thread that builds the fragment and bound to that thread's looper. Adapter
     * updates, hiding the tab bar and dialog dismissals are all posted through it, and it also
     * holds the delayed dialog timeout.
     */
    private Handler handler = new Handler();


    private RadioGroup radioGroup = null;
    private RadioButton radioOne = null;
    private RadioButton radioTwo = null;
    private RadioButton radioThree = null;
    private LinearLayout tabHostLayout;
    /**
     * Set by setTabItems to the number of items kept, and stays 0 until that method keeps at least
     * one. Only the first three tabs get a radio button.
     */
    public int tabCount = 0;
    /**
     * Index 0 to 2 of the selected tab. It chooses which list, total and loaded count every method
     * below reads and writes.
     */
    private int currentTab = 0;

    private TrackGridAdapter trackAdapter = null;

    private String title = "", contentType = "";
    private List<TiDalMainBaseItem> tabItems = null;
    /**
     * Each tab list stays null until that tab's first non-empty page arrives. That page's list
     * object then becomes the tab's list, and later pages are appended to it.
     */
    private List<TiDalTracksBaseItem> tab0Tracks = null;
    private List<TiDalTracksBaseItem> tab1Tracks = null;
    private List<TiDalTracksBaseItem> tab2Tracks = null;

    /**
     * Set by requestTracks and cleared by a response, a failure or a finish from cache. While it
     * is set, further requests are ignored, not queued.
     */
    private boolean loading = false;
    /**
     * Snapshot of currentTab taken when a request is sent, so onSuccess can tell whether the user
     * switched tabs while waiting.
     */
    private int requestTab = 0;
    private Runnable dialogTimeout = null;
    /**
     * For each tab, Total is the item count the server reported and Loaded counts the items
     * actually appended. When they are equal and nonzero, the tab counts as complete and is served
     * from memory.
     */
    private int tab0Total = 0, tab0Loaded = 0, tab1Total = 0, tab1Loaded = 0, tab2Total = 0, tab2Loaded = 0;

    @Override
    public void bindListeners() {
        // Both buttons share one listener, which tells them apart by object identity.
        moreButton.setOnClickListener(tabClickListener);
        backButton.setOnClickListener(tabClickListener);
        pullRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The gesture is ended at once; the page arrives later through dataCallback. The
                // offset is the tab's loaded count. For example, a first page of 50 out of 120
                // gives offset 50. After pages of 50, 50 and 20, Loaded is 120 and equals Total,
                // so further pulls only redisplay the cached list.
                pullToRefreshLayout.loadmoreCompleted();
                if (tabItems == null || currentTab >= tabItems.size()) return;
                if (currentTab == 0) {
                    requestTracks(tabItems.get(0).path, contentType, tab0Loaded);
                } else if (currentTab == 1) {
                    requestTracks(tabItems.get(1).path, contentType, tab1Loaded);
                } else if (currentTab == 2) {
                    requestTracks(tabItems.get(2).path, contentType, tab2Loaded);
                }
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull-down refresh reloads nothing. It only ends the gesture and clears the
                // adapter's refreshing state.
                doNothing();
                pullToRefreshLayout.refreshCompleted();
                if (trackAdapter == null) return;
                trackAdapter.setRefreshing(false);
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching to a tab shows its cached list if it has one; otherwise the tab loads
                // from offset 0. The third radio button only acts when a third tab item exists.
                if (checkedId == radioOne.getId()) {
                    currentTab = 0;
                    if (tab0Tracks != null && tab0Tracks.size() > 0) {
                        refreshAdapter(tab0Tracks);
                    } else {
                        requestTracks(tabItems.get(0).path, contentType, 0);
                    }
                } else if (checkedId == radioTwo.getId()) {
                    currentTab = 1;
                    if (tab1Tracks != null && tab1Tracks.size() > 0) {
                        refreshAdapter(tab1Tracks);
                    } else {
                        requestTracks(tabItems.get(1).path, contentType, 0);
                    }
                } else if (checkedId == radioThree.getId() && tabItems != null && tabItems.size() > 2) {
                    currentTab = 2;
                    if (tab2Tracks != null && tab2Tracks.size() > 0) {
                        refreshAdapter(tab2Tracks);
                    } else {
                        requestTracks(tabItems.get(2).path, contentType, 0);
                    }
                }
                // Moves the highlight to currentTab. If no branch matched, currentTab is
                // unchanged, so the highlight stays where it was.
                updateTabBackground(currentTab);
            }
        });
        trackAdapter.setOnItemClickListener(new TrackGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The clicked item is taken from the selected tab's list by adapter position. Its
                // album_id is overwritten with song_id on the stored object itself, so the change
                // stays in the cached list. This fragment is hidden rather than removed, so its
                // tabs and pages are still there on return.
                if (currentTab == 0) {
                    FragTabGenresTracksDetail fragment = new FragTabGenresTracksDetail();
                    TiDalTracksBaseItem item = new TiDalTracksBaseItem();
                    item = tab0Tracks.get(position);
                    item.album_id = item.song_id;
                    fragment.setTrackItem(item, contentType);
                    FragmentNavigator.addFragment(getActivity(), R.id.vfrag, fragment, true);
                } else if (currentTab == 1) {
                    FragTabGenresTracksDetail fragment = new FragTabGenresTracksDetail();
                    TiDalTracksBaseItem item = new TiDalTracksBaseItem();
                    item = tab1Tracks.get(position);
                    item.album_id = item.song_id;
                    fragment.setTrackItem(item, contentType);
                    FragmentNavigator.addFragment(getActivity(), R.id.vfrag, fragment, true);
                } else if (currentTab == 2) {
                    FragTabGenresTracksDetail fragment = new FragTabGenresTracksDetail();
                    TiDalTracksBaseItem item = new TiDalTracksBaseItem();
                    item = tab2Tracks.get(position);
                    item.album_id = item.song_id;
                    fragment.setTrackItem(item, contentType);
                    FragmentNavigator.addFragment(getActivity(), R.id.vfrag, fragment, true);
                }
                FragmentNavigator.hideFragment(getActivity(), FragTabDiscoveryGridViewTracks.this);
            }
        });
    }

    /**
     * Posted, so the bar disappears only after the handler's earlier posts have run.
     */
    private void hideTabLayout() {
        Handler handler = this.handler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                tabHostLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Ends a request that was answered from memory. With a handler, the dismissal and the loading
     * reset are posted, so they run after the refreshAdapter post that requestTracks queued just
     * before this call.
     */
    private void finishLoadingFromCache() {
        Handler handler = this.handler;
        if (handler == null) {
            if (FeatureFlags.useCustomProgressDialog) {
                dismissCustomDialog();
            } else {
                WAApplication.instance.showProgDialog(getActivity(), false, null);
            }
            completeLoading();
            return;
        }
        // This drops the 20-second dismiss queued by requestTracks. Other pending posts on the
        // shared handler, such as refreshAdapter or hideTabLayout, still run.
        handler.removeCallbacks(dialogTimeout);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (FeatureFlags.useCustomProgressDialog) {
                    dismissCustomDialog();
                } else {
                    WAApplication.instance.showProgDialog(getActivity(), false, null);
                }
                loading = false;
                completeLoading();
            }
        });
    }

    /**
     * The radio text switches between the inactive color and the switch-on color according to
     * checked state. The first tab gets the highlight, whatever tab is current.
     */
    private void applySkin() {
        tabHostLayout.setBackgroundColor(ThemeColors.contentBgColor);
        radioGroup.setBackgroundColor(ThemeColors.contentBgColor);
        radioOne.setTextColor(SkinStrings.createColorStateList(ThemeColors.inactiveColor, ThemeColors.switchOnColor));
        radioTwo.setTextColor(SkinStrings.createColorStateList(ThemeColors.inactiveColor, ThemeColors.switchOnColor));
        radioThree.setTextColor(SkinStrings.createColorStateList(ThemeColors.inactiveColor, ThemeColors.switchOnColor));
        updateTabBackground(0);
    }

    /**
     * The tab's own list object is handed to setItems, and the redraw is posted on the handler, so
     * it happens after any earlier posted work.
     */
    private void refreshAdapter(final List<TiDalTracksBaseItem> items) {
        Handler handler = this.handler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                trackAdapter.setItems(items);
                trackAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initSkin() {
        applySkin();
    }

    @Override
    public void initView() {
        WAApplication.instance.getResources();
        backButton = (Button) rootView.findViewById(R.id.vback);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        tabHostLayout = (LinearLayout) rootView.findViewById(R.id.tabhost_layout);
        tabHostLayout.setVisibility(View.VISIBLE);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);
        radioOne = (RadioButton) rootView.findViewById(R.id.radio_one);
        radioTwo = (RadioButton) rootView.findViewById(R.id.radio_two);
        radioThree = (RadioButton) rootView.findViewById(R.id.radio_three);

        //tab
        for (int i = 0; i < tabCount; i++) {
            String title = tabItems.get(i).name;
            if (i == 0) {
                radioOne.setText(title);
            } else if (i == 1) {
                radioTwo.setText(title);
            } else if (i == 2) {
                radioThree.setText(title);
            }
        }

        // With one tab or none there is nothing to switch between, so the radio bar is removed.
        if (tabCount <= 1) {
            hideTabLayout();
        }

        // pull view
        initPullView(rootView);

        //title
        titleView.setText(title);

        // content
        initPageView(rootView);
        setEmptyText(rootView, SkinStrings.getString("tidal_NO_Result"));
        showEmptyView(false);
        // The adapter is created here, so bindListeners can attach its click listener right after.
        trackAdapter = new TrackGridAdapter(getActivity(), contentType, -1);
        listView.setAdapter(trackAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts at the selected tab's loaded count. That is 0 the first time; when the
        // view is created again, it continues after the items already loaded. Without tabs there
        // is nothing to load, so the empty view is shown.
        if (tabItems != null && tabItems.size() > 0) {
            requestTracks(tabItems.get(currentTab).path, contentType, currentTab == 0 ? tab0Loaded : currentTab == 1 ? tab1Loaded : tab2Loaded);
        } else {
            showEmptyView(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreations. A reused root is detached from its
        // old parent first, because Android refuses to add a view that still has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_discovery_gridview_tracks, null);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // The order matters: initView creates the views and the adapter that bindListeners and
        // initSkin use.
        initView();
        bindListeners();
        initSkin();
        return rootView;
    }

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the custom dialog is dismissed before going back; the standard progress dialog
            // is left as it is.
            if (v == backButton) {
                if (FeatureFlags.useCustomProgressDialog) {
                    dismissCustomDialog();
                }
                FragmentNavigator.popBack(getActivity());
            } else if (v == moreButton) {
                // Opens search on top and hides this page, as an item click does.
                FragTiDalSearchMain fragment = new FragTiDalSearchMain();
                FragmentNavigator.addFragment(getActivity(), R.id.vfrag, fragment, true);
                FragmentNavigator.hideFragment(getActivity(), FragTabDiscoveryGridViewTracks.this);
            }
        }
    };

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuType type = ((MessageMenuObject) data).getType();
            if (type == MessageMenuType.TYPE_FRAGMENT_HIDE) {
            }
        }
    }

    /**
     * Built once on first use and shared. Only one radio button holds it at a time, because
     * updateTabBackground clears all three first.
     */
    Drawable tabBackground = null;

    /**
     * Clears all three backgrounds, then sets the tinted drawable on the button at index. An index
     * outside 0 to 2 leaves every tab unhighlighted.
     */
    private void updateTabBackground(int index) {
        if (tabBackground == null) {
            tabBackground = SkinStrings.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color));
            tabBackground = SkinStrings.tintDrawable(tabBackground, ThemeColors.primaryColor);
        }
        radioOne.setBackground(null);
        radioTwo.setBackground(null);
        radioThree.setBackground(null);
        if (null != tabBackground) {
            if (0 == index) {
                radioOne.setBackground(tabBackground);
            } else if (1 == index) {
                radioTwo.setBackground(tabBackground);
            } else if (2 == index) {
                radioThree.setBackground(tabBackground);
            }
        }
    }

    /**
     * One callback serves every request. The target tab comes from currentTab checked against
     * requestTab, not from the response.
     */
    TidalApi.TidalSearchCallback dataCallback = new TidalApi.TidalSearchCallback() {
        @Override
        public void onSuccess(String contentType, int total, List<TiDalTracksBaseItem> list) {
            // The dialog and the loading flag are cleared before the tab check. This lets a
            // dropped response still start the follow-up request below, which would otherwise stop
            // at the loading guard.
            if (FeatureFlags.useCustomProgressDialog) {
                dismissCustomDialog();
            } else {
                WAApplication.instance.showProgDialog(getActivity(), false, null);
            }
            loading = false;
            completeLoading();
            if (handler == null) {
                return;
            }
            // A response for a tab that is no longer selected is dropped. The selected tab then
            // loads its own items if it has none yet.
            if (requestTab != currentTab) {
                List<TiDalTracksBaseItem> shown = currentTab == 0 ? tab0Tracks : currentTab == 1 ? tab1Tracks : tab2Tracks;
                if (shown == null || shown.size() <= 0) {
                    requestTracks(tabItems.get(currentTab).path, FragTabDiscoveryGridViewTracks.this.contentType, 0);
                }
                return;
            }
            // Example for one tab: a first page of 50 with total 120 is stored as it is, and
            // Loaded becomes 50. A second page of 50 with 2 items already present appends 48, and
            // Loaded becomes 98.
            if (currentTab == 0) {
                if (list != null && list.size() > 0) {
                    showEmptyView(false);
                    tab0Total = total;
                    if (tab0Tracks == null) {
                        tab0Tracks = list;
                        tab0Loaded += list.size();
                    } else {
                        List<TiDalTracksBaseItem> nottDupItems = removeDuplicates(contentType, list);
                        if (nottDupItems != null) {
                            tab0Loaded += nottDupItems.size();
                            tab0Tracks.addAll(nottDupItems);
                        }
                    }
                    refreshAdapter(tab0Tracks);
                } else if (tab0Tracks == null || tab0Tracks.size() <= 0) {
                    showEmptyView(true);
                }
            } else if (currentTab == 1) {
                if (list != null && list.size() > 0) {
                    showEmptyView(false);
                    tab1Total = total;
                    if (tab1Tracks == null) {
                        tab1Tracks = list;
                        tab1Loaded += list.size();
                    } else {
                        List<TiDalTracksBaseItem> nottDupItems = removeDuplicates(contentType, list);
                        if (nottDupItems != null) {
                            tab1Loaded += nottDupItems.size();
                            tab1Tracks.addAll(nottDupItems);
                        }
                    }
                    refreshAdapter(tab1Tracks);
                } else if (tab1Tracks == null || tab1Tracks.size() <= 0) {
                    showEmptyView(true);
                }
            } else if (currentTab == 2) {
                if (list != null && list.size() > 0) {
                    showEmptyView(false);
                    tab2Total = total;
                    if (tab2Tracks == null) {
                        tab2Tracks = list;
                        tab2Loaded += list.size();
                    } else {
                        List<TiDalTracksBaseItem> nottDupItems = removeDuplicates(contentType, list);
                        if (nottDupItems != null) {
                            tab2Loaded += nottDupItems.size();
                            tab2Tracks.addAll(nottDupItems);
                        }
                    }
                    refreshAdapter(tab2Tracks);
                } else if (tab2Tracks == null || tab2Tracks.size() <= 0) {
                    showEmptyView(true);
                }
            }
        }

        @Override
        public void onFailure(final Throwable error) {
            loading = false;
            completeLoading();
            if (handler == null) {
                if (FeatureFlags.useCustomProgressDialog) {
                    dismissCustomDialog();
                } else {
                    WAApplication.instance.showProgDialog(getActivity(), false, null);
                }
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (FeatureFlags.useCustomProgressDialog) {
                        dismissCustomDialog();
                    } else {
                        WAApplication.instance.showProgDialog(getActivity(), false, null);
                    }
                    if (trackAdapter == null) return;
                    if (trackAdapter.getItems() != null && trackAdapter.getItems().size() > 0) {
                        showEmptyView(false);
                    } else {
                        showEmptyView(true);
                    }
                }
            });
        }
    };

    /**
     * Keeps only items that offer the given type: hasPlaylists for "playlists" and hasAlbums for
     * "albums". Any other type keeps none, which gives tabCount 0. A null or empty items list
     * leaves tabItems and tabCount as they were, but title and contentType are still stored. When
     * items is non-empty, contentType must not be null, since equals is called on it.
     */
    public void setTabItems(List<TiDalMainBaseItem> items, String title, String contentType) {
        this.title = title;
        this.contentType = contentType;
        if (items != null && items.size() > 0) {
            int count = items.size();
            tabItems = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                TiDalMainBaseItem item = items.get(i);
                if (this.contentType.equals("playlists") && item.hasPlaylists) {
                    tabItems.add(item);
                } else if (this.contentType.equals("albums") && item.hasAlbums) {
                    tabItems.add(item);
                }
            }
            tabCount = tabItems.size();
        }
    }

    /**
     * path selects the tab's endpoint, and offset is passed through with a page size of 50.
     * Playlists ask for 320x214 images, albums for 160x160, and other types send an empty size. On
     * a cache hit, offset is not used.
     */
    private void requestTracks(String path, String type, int offset) {
        if (loading) return;
        doNothing();
        loading = true;
        // Recorded before any response can arrive, so onSuccess can compare it with the tab shown
        // when the answer comes.
        requestTab = currentTab;

        // Show the loading dialog; it is dismissed after 20 seconds at the latest
        if (FeatureFlags.useCustomProgressDialog) {
            dialogItem.cxt = getActivity();
            dialogItem.message = "";
            dialogItem.visible = true;
            dialogItem.bNavigationBackClick = true;
            dialogItem.bAutoDefineDialog = true;
            showCustomDialog(dialogItem);
        } else {
            WAApplication.instance.showProgDialog(getActivity(), true, SkinStrings.getString("tidal_Loading____"));
        }
        // This timed dismissal stays queued on the handler until it fires, the next request
        // replaces it or finishLoadingFromCache clears it.
        handler.removeCallbacks(dialogTimeout);
        handler.postDelayed(dialogTimeout = new Runnable() {
            @Override
            public void run() {
                if (FeatureFlags.useCustomProgressDialog) {
                    dismissCustomDialog();
                } else {
                    WAApplication.instance.showProgDialog(getActivity(), false, null);
                }
            }
        }, 20000);

        // Hidden while loading; onSuccess or onFailure decide again whether it shows.
        showEmptyView(false);
        String images = "";
        if (type.equals("playlists")) images = "320x214";
        else if (type.equals("albums")) images = "160x160";

        if (currentTab == 0) {
            // Both counts 0 means nothing has loaded yet, so the server is asked. Only a nonzero
            // total that is fully loaded skips the network.
            if (tab0Total == tab0Loaded && tab0Total != 0) {
                refreshAdapter(tab0Tracks);
                finishLoadingFromCache();
            } else {
                TidalApi.requestItems("discovery", path, type, images, offset, 50, dataCallback);
            }
        } else if (currentTab == 1) {
            if (tab1Total == tab1Loaded && tab1Total != 0) {
                refreshAdapter(tab1Tracks);
                finishLoadingFromCache();
            } else {
                TidalApi.requestItems("discovery", path, type, images, offset, 50, dataCallback);
            }
        } else if (currentTab == 2) {
            if (tab2Total == tab2Loaded && tab2Total != 0) {
                refreshAdapter(tab2Tracks);
                finishLoadingFromCache();
            } else {
                TidalApi.requestItems("discovery", path, type, images, offset, 50, dataCallback);
            }
        }
    }

    /**
     * For the current tab, each incoming item is checked against every stored item, and a new list
     * of the unseen ones is returned. Example: stored ids 1, 2, 3 and incoming 3, 4 give a list
     * holding only 4. Work grows with incoming times stored items.
     */
    private List<TiDalTracksBaseItem> removeDuplicates(String contentType, List<TiDalTracksBaseItem> list) {
        if (currentTab == 0) {
            if (tab0Tracks != null && tab0Tracks.size() != 0) {
                List<TiDalTracksBaseItem> noDupItems = new ArrayList<>();
                int orgCount = list.size();
                for (int i = 0; i < orgCount; i++) {
                    TiDalTracksBaseItem trackItem = list.get(i);
                    boolean isExisting = false;
                    int existingItemCount = tab0Tracks.size();
                    for (int j = 0; j < existingItemCount; j++) {
                        TiDalTracksBaseItem sysItem = tab0Tracks.get(j);
                        if (contentType.equals("playlists")) {
                            if (sysItem instanceof TiDalPlaylistsTracksItem) {
                                TiDalPlaylistsTracksItem sysP = (TiDalPlaylistsTracksItem) sysItem;
                                // The incoming item is cast without a check, so playlist responses
                                // are expected to hold only TiDalPlaylistsTracksItem. Stored items
                                // of another class are skipped and match nothing.
                                TiDalPlaylistsTracksItem newP = (TiDalPlaylistsTracksItem) trackItem;
                                if (sysP.uuid.equals(newP.uuid)) {
                                    isExisting = true;
                                    break;
                                }
                            }
                        } else {
                            // Non-playlist items match when their song_id values compare equal
                            // with ==.
                            if (sysItem.song_id == trackItem.song_id) {
                                isExisting = true;
                                break;
                            }
                        }
                    }
                    if (isExisting == false) {
                        noDupItems.add(trackItem);
                    }
                }
                return noDupItems;
            } else {
                // With no stored items yet, the incoming list object itself is returned, not a
                // copy.
                return list;
            }
        } else if (currentTab == 1) {
            if (tab1Tracks != null && tab1Tracks.size() != 0) {
                List<TiDalTracksBaseItem> noDupItems = new ArrayList<>();
                int orgCount = list.size();
                for (int i = 0; i < orgCount; i++) {
                    TiDalTracksBaseItem trackItem = list.get(i);
                    boolean isExisting = false;
                    int existingItemCount = tab1Tracks.size();
                    for (int j = 0; j < existingItemCount; j++) {
                        TiDalTracksBaseItem sysItem = tab1Tracks.get(j);
                        if (contentType.equals("playlists")) {
                            if (sysItem instanceof TiDalPlaylistsTracksItem) {
                                TiDalPlaylistsTracksItem sysP = (TiDalPlaylistsTracksItem) sysItem;
                                TiDalPlaylistsTracksItem newP = (TiDalPlaylistsTracksItem) trackItem;
                                if (sysP.uuid.equals(newP.uuid)) {
                                    isExisting = true;
                                    break;
                                }
                            }
                        } else {
                            if (sysItem.song_id == trackItem.song_id) {
                                isExisting = true;
                                break;
                            }
                        }
                    }
                    if (isExisting == false) {
                        noDupItems.add(trackItem);
                    }
                }
                return noDupItems;
            } else {
                return list;
            }
        } else if (currentTab == 2) {
            if (tab2Tracks != null && tab2Tracks.size() != 0) {
                List<TiDalTracksBaseItem> noDupItems = new ArrayList<>();
                int orgCount = list.size();
                for (int i = 0; i < orgCount; i++) {
                    TiDalTracksBaseItem trackItem = list.get(i);
                    boolean isExisting = false;
                    int existingItemCount = tab2Tracks.size();
                    for (int j = 0; j < existingItemCount; j++) {
                        TiDalTracksBaseItem sysItem = tab2Tracks.get(j);
                        if (contentType.equals("playlists")) {
                            if (sysItem instanceof TiDalPlaylistsTracksItem) {
                                TiDalPlaylistsTracksItem sysP = (TiDalPlaylistsTracksItem) sysItem;
                                TiDalPlaylistsTracksItem newP = (TiDalPlaylistsTracksItem) trackItem;
                                if (sysP.uuid.equals(newP.uuid)) {
                                    isExisting = true;
                                    break;
                                }
                            }
                        } else {
                            if (sysItem.song_id == trackItem.song_id) {
                                isExisting = true;
                                break;
                            }
                        }
                    }
                    if (isExisting == false) {
                        noDupItems.add(trackItem);
                    }
                }
                return noDupItems;
            } else {
                return list;
            }
        }

        // A currentTab outside 0 to 2 returns the input unchanged.
        return list;
    }

    /**
     * Has an empty body, so each call to it has no effect.
     */
    private void doNothing() {
    }
}
