/*
 * Shows a grid of "rising" playlists or albums split over up to three tabs, one tab per category
 * entry kept by setCategory, which must run before the view is built because initViews reads
 * mainItems and tabCount. Each tab keeps its own cached list plus a pair of counters (total
 * reported by the server, items kept so far) that drive paging in steps of 50 through
 * TidalApi.loadCategoryItems. A single request may be in flight at a time: loadTracks sets the
 * loading flag and records the requesting tab, and tracksCallback clears the flag, merges the page
 * into that tab's list with duplicates removed, and refreshes the adapter through the Handler.
 * Switching tabs shows the cached list or starts a first-page load, and pulling up fetches the
 * next page of the shown tab.
 */
package com.galsaza.view.pagesmsccontent.tidal.rising;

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

public class FragTabRisingGridViewTracks extends FragTidalBase implements Observer {
    private Handler handler;

    private Button backButton;
    private Button moreButton;
    private TextView titleView;
    private LinearLayout tabHostLayout;
    private RadioGroup tabRadioGroup;
    private RadioButton radioOne;
    private RadioButton radioTwo;
    private RadioButton radioThree;
    /**
     * Number of tabs to show, set by setCategory to the count of kept category entries; initViews
     * reads it to label and hide the radio buttons.
     */
    public int tabCount = 0;
    /**
     * Index of the tab whose radio button is checked, from 0 to 2. Loads, merges and item clicks
     * all pick their list and counters by this value.
     */
    private int currentTab = 0;
    private TrackGridAdapter trackAdapter;
    private String title;
    private String category;
    private List<TiDalMainBaseItem> mainItems;
    /**
     * True from the moment loadTracks starts a request until a callback or stopLoading clears it.
     * While it is set, further loadTracks calls return at once.
     */
    private boolean loading;
    /**
     * The value of currentTab when the pending request was sent, so onSuccess can tell whether the
     * page still belongs to the shown tab.
     */
    private int loadingTab = 0;
    /**
     * Pending runnable that hides the progress indicator if no callback arrives in time. It is
     * kept so that the next load can cancel it first.
     */
    private Runnable progressTimeout;

    /**
     * Per tab, the total reported by the last non-empty page and the number of distinct items
     * kept. When the two match and the total is non-zero, loadTracks sends no request.
     */
    private int totalCountTab0;
    private int loadedCountTab0;
    private int totalCountTab1;
    private int loadedCountTab1;
    private int totalCountTab2;
    private int loadedCountTab2;

    /**
     * Cached items per tab. Each stays null until that tab's first non-empty page arrives, and
     * later pages are appended to the same list.
     */
    private List<TiDalTracksBaseItem> tracksTab0;
    private List<TiDalTracksBaseItem> tracksTab1;
    private List<TiDalTracksBaseItem> tracksTab2;

    public FragTabRisingGridViewTracks() {
        backButton = null;
        moreButton = null;
        titleView = null;
        // A Handler built with no arguments is bound to the looper of the constructing thread.
        // Every adapter update, tab hide and progress timeout is posted to that thread.
        handler = new Handler();
        tabRadioGroup = null;
        radioOne = null;
        radioTwo = null;
        radioThree = null;
        trackAdapter = null;
        title = "";
        category = "";
        mainItems = null;
        loading = false;
        totalCountTab0 = 0;
        loadedCountTab0 = 0;
        totalCountTab1 = 0;
        loadedCountTab1 = 0;
        totalCountTab2 = 0;
        loadedCountTab2 = 0;
        tracksTab0 = null;
        tracksTab1 = null;
        tracksTab2 = null;
    }

    @Override
    public void initViews() {
        WAApplication.instance.getResources();
        backButton = rootView.findViewById(R.id.vback);
        titleView = rootView.findViewById(R.id.vtitle);
        moreButton = rootView.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        initPageView(rootView);

        tabHostLayout = rootView.findViewById(R.id.tabhost_layout);
        tabHostLayout.setVisibility(View.VISIBLE);

        tabRadioGroup = rootView.findViewById(R.id.radiogroup);
        radioOne = rootView.findViewById(R.id.radio_one);
        radioTwo = rootView.findViewById(R.id.radio_two);
        radioThree = rootView.findViewById(R.id.radio_three);

        // Labels the radio buttons in entry order. Only indices 0 to 2 have a button, so entries
        // past the third get no tab.
        for (int i = 0; i < tabCount; i++) {
            String strTitle = mainItems.get(i).name;
            if (i == 0) {
                radioOne.setText(strTitle);
            } else if (i == 1) {
                radioTwo.setText(strTitle);
            } else if (i == 2) {
                radioThree.setText(strTitle);
            }
        }

        // With a single entry, or none, the tab strip is not needed and is hidden.
        if (tabCount <= 1) {
            hideTabLayout();
        }
        // The third button is shown only when there are at least three entries. With exactly two,
        // the first two stay visible inside the shown tab strip.
        radioThree.setVisibility(tabCount > 2 ? View.VISIBLE : View.GONE);

        setupPageView(rootView);

        titleView.setText(title);
        setEmptyView(rootView, SkinStrings.getString("tidal_NO_Result"));
        showEmptyView(false);
        // A fresh adapter is made on each onCreateView, so the grid starts empty until
        // refreshAdapter pushes a cached or newly loaded list into it.
        this.trackAdapter = new TrackGridAdapter(getActivity(), category, -1);
        listView.setAdapter(this.trackAdapter);
    }

    /**
     * The hide is posted rather than run directly, so it happens on the Handler's thread after the
     * current work finishes.
     */
    private void hideTabLayout() {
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
     * Stop Loading and clear.
     */
    private void stopLoading() {
        // Ends a load without a server call. With no Handler the indicator is dismissed directly,
        // but the loading flag is left set on that path.
        if (handler == null) {
            if (FeatureFlags.useCustomProgress) {
                dismissDialog();
            } else {
                WAApplication.instance.showLoading(getActivity(), false, null);
            }
            dismissLoading();
        } else {
            // Clearing every pending callback and message also cancels progressTimeout, and any
            // refreshAdapter or hideTabLayout post not yet run, before the dismissal is posted.
            handler.removeCallbacksAndMessages(null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (FeatureFlags.useCustomProgress) {
                        dismissDialog();
                    } else {
                        WAApplication.instance.showLoading(getActivity(), false, null);
                    }
                    // The flag is cleared only when the posted runnable runs, so loadTracks calls
                    // made before then are still ignored.
                    loading = false;
                    dismissLoading();
                }
            });
        }
    }

    @Override
    public void bindListeners() {
        moreButton.setOnClickListener(tabClickListener);
        backButton.setOnClickListener(tabClickListener);
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.d_2() {
            @Override
            public void a(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.loadmoreCompleted();
                // Guards against paging a tab with no matching category entry, for example when
                // setCategory kept nothing.
                if (mainItems == null || currentTab >= mainItems.size()) {
                    return;
                }
                if (currentTab == 0) {
                    loadTracks(mainItems.get(0).path, category, loadedCountTab0);
                } else if (currentTab == 1) {
                    loadTracks(mainItems.get(1).path, category, loadedCountTab1);
                } else if (currentTab == 2) {
                    loadTracks(mainItems.get(2).path, category, loadedCountTab2);
                }
            }

            @Override
            public void b(PullToRefreshLayout pullToRefreshLayout) {
                clearPending();
                pullToRefreshLayout.refreshCompleted();
                if (trackAdapter == null) {
                    return;
                }
                trackAdapter.setRefreshing(false);
            }
        });

        tabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A tab with a non-empty cache is shown from memory. Otherwise its first page is
                // requested from index 0, which loadTracks ignores while another load is pending.
                if (checkedId == radioOne.getId()) {
                    currentTab = 0;
                    if (tracksTab0 != null && tracksTab0.size() > 0) {
                        refreshAdapter(tracksTab0);
                    } else {
                        loadTracks(mainItems.get(0).path, category, 0);
                    }
                } else if (checkedId == radioTwo.getId()) {
                    currentTab = 1;
                    if (tracksTab1 != null && tracksTab1.size() > 0) {
                        refreshAdapter(tracksTab1);
                    } else {
                        loadTracks(mainItems.get(1).path, category, 0);
                    }
                } else if (checkedId == radioThree.getId()) {
                    currentTab = 2;
                    if (tracksTab2 != null && tracksTab2.size() > 0) {
                        refreshAdapter(tracksTab2);
                    } else {
                        loadTracks(mainItems.get(2).path, category, 0);
                    }
                }
                // The highlight moves to the new tab even when its content is still loading.
                selectTab(currentTab);
            }
        });

        trackAdapter.setOnItemClickListener(new TrackGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tab still loading its first page has no list yet.
                if ((currentTab == 0 ? tracksTab0 : (currentTab == 1 ? tracksTab1 : tracksTab2)) == null) {
                    return;
                }
                if (currentTab == 0) {
                    FragTabGenresTracksDetail fragTracks = new FragTabGenresTracksDetail();
                    TiDalTracksBaseItem trackItem  = new TiDalTracksBaseItem();
                    // The item is the cached list element itself, so copying song_id into album_id
                    // changes the entry held in the tab's list before it is handed to the detail
                    // fragment.
                    trackItem = tracksTab0.get(position);
                    trackItem.album_id = trackItem.song_id;
                    fragTracks.setTrackItem(trackItem, category);
                    FragmentNavigator.addFragment(getActivity(), R.id.vfrag, fragTracks, true);
                } else if (currentTab == 1) {
                    FragTabGenresTracksDetail fragTracks = new FragTabGenresTracksDetail();
                    TiDalTracksBaseItem trackItem  = new TiDalTracksBaseItem();
                    trackItem = tracksTab1.get(position);
                    trackItem.album_id = trackItem.song_id;
                    fragTracks.setTrackItem(trackItem, category);
                    FragmentNavigator.addFragment(getActivity(), R.id.vfrag, fragTracks, true);
                } else if (currentTab == 2) {
                    FragTabGenresTracksDetail fragTracks = new FragTabGenresTracksDetail();
                    TiDalTracksBaseItem trackItem  = new TiDalTracksBaseItem();
                    trackItem = tracksTab2.get(position);
                    trackItem.album_id = trackItem.song_id;
                    fragTracks.setTrackItem(trackItem, category);
                    FragmentNavigator.addFragment(getActivity(), R.id.vfrag, fragTracks, true);
                }
                // This grid is hidden rather than removed, so its cached lists and counters are
                // still there when the user comes back.
                FragmentNavigator.hideFragment(getActivity(), FragTabRisingGridViewTracks.this);
            }
        });
    }

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back pops the fragment stack. More opens the search fragment on top of this one and
            // hides this one.
            if (v == backButton) {
                if (FeatureFlags.useCustomProgress) {
                    dismissDialog();
                }
                FragmentNavigator.popBack(getActivity());
            } else if (v == moreButton) {
                FragTiDalSearchMain searchMain = new FragTiDalSearchMain();
                FragmentNavigator.addFragment(getActivity(), R.id.vfrag, searchMain, true);
                FragmentNavigator.hideFragment(getActivity(), FragTabRisingGridViewTracks.this);
            }
        }
    };

    /**
     * Sets the data and notifies the adapter together on the Handler thread, so the grid always
     * redraws from the list it was just given. The adapter holds the same list object that later
     * pages are appended to.
     */
    private void refreshAdapter(final List<TiDalTracksBaseItem> tempList) {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                trackAdapter.setData(tempList);
                trackAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initTheme() {
        applyTheme();
    }

    private void applyTheme() {
        tabHostLayout.setBackgroundColor(ThemeColors.contentBgColor);
        tabRadioGroup.setBackgroundColor(ThemeColors.contentBgColor);
        radioOne.setTextColor(SkinStrings.createColorStateList(ThemeColors.inactiveColor, ThemeColors.switchOnColor));
        radioTwo.setTextColor(SkinStrings.createColorStateList(ThemeColors.inactiveColor, ThemeColors.switchOnColor));
        radioThree.setTextColor(SkinStrings.createColorStateList(ThemeColors.inactiveColor, ThemeColors.switchOnColor));

        // The highlight follows currentTab.
        selectTab(currentTab);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mainItems != null && mainItems.size() > 0) {
            TiDalMainBaseItem itemOne = mainItems.get(0);
            loadTracks(itemOne.path, category, loadedCountTab0);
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
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_rising_gridview_tracks, null);
        } else if (rootView.getParent() != null) {
            ViewGroup vg = (ViewGroup) rootView.getParent();
            vg.removeView(rootView);
        }
        // Order matters: initViews creates the adapter and finds the views that bindListeners
        // wires up, and initTheme styles the radio buttons and calls selectTab, which needs them.
        initViews();
        bindListeners();
        initTheme();
        return rootView;
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject obj = (MessageMenuObject) data;
            if (obj.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
            }
        }
    }

    Drawable selectedTabDrawable = null;
    /**
     * Builds the tinted highlight drawable once and keeps it in selectedTabDrawable. The same
     * instance is then moved between buttons.
     */
    private void selectTab(int tab) {
        if (selectedTabDrawable == null) {
            Drawable d = WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color);
            selectedTabDrawable = SkinStrings.wrapDrawable(d);
            selectedTabDrawable = SkinStrings.tintDrawable(selectedTabDrawable, ThemeColors.primaryColor);
        }

        // All three backgrounds are cleared first, so at most one button is highlighted. A tab
        // outside 0 to 2 leaves none highlighted.
        radioOne.setBackground(null);
        radioTwo.setBackground(null);
        radioThree.setBackground(null);
        if (selectedTabDrawable != null) {
            if (tab == 0) {
                radioOne.setBackground(selectedTabDrawable);
            } else if (1 == tab) {
                radioTwo.setBackground(selectedTabDrawable);
            } else if (2 == tab) {
                radioThree.setBackground(selectedTabDrawable);
            }
        }
    }

    /**
     * Stores the title and category and keeps only the entries that offer the requested category.
     * Example: four entries with category "albums", where two have hasAlbums set, gives mainItems
     * of size 2 and tabCount 2.
     */
    public void setCategory(List<TiDalMainBaseItem> items, String strTitle, String strCategory) {
        title = strTitle;
        category = strCategory;
        // A null or empty list leaves mainItems and tabCount untouched, so on a new fragment they
        // stay null and 0.
        if (items != null && items.size() > 0) {
            int total = items.size();
            mainItems = new ArrayList<>();
            for (int i = 0; i < total; i++) {
                TiDalMainBaseItem item = items.get(i);
                // Only the categories "playlists" and "albums" keep entries. Any other category
                // yields an empty mainItems and tabCount 0.
                if (category.equals("playlists") && item.hasPlaylists) {
                    mainItems.add(item);
                } else if (category.equals("albums") && item.hasAlbums) {
                    mainItems.add(item);
                }
            }
            tabCount = mainItems.size();
        }
    }

    private void clearPending() {
    }

    TidalApi.TidalSearchCallback tracksCallback = new TidalApi.TidalSearchCallback() {
        @Override
        public void onSuccess(String strCategory, int totalCount, List<TiDalTracksBaseItem> items) {
            if (FeatureFlags.useCustomProgress) {
                dismissDialog();
            } else {
                WAApplication.instance.showLoading(getActivity(), false, null);
            }

            loading = false;
            dismissLoading();
            if (handler == null) {
                return;
            }

            if (loadingTab != currentTab) {
                // The page belongs to a tab that is no longer shown. It is dropped, and the shown
                // tab is fetched if it has nothing cached.
                List<TiDalTracksBaseItem> shown = currentTab == 0 ? tracksTab0 : (currentTab == 1 ? tracksTab1 : tracksTab2);
                if ((shown == null || shown.size() <= 0) && mainItems != null && currentTab < mainItems.size()) {
                    loadTracks(mainItems.get(currentTab).path, category, 0);
                }
                return;
            }

            // Handles the page for the tab that asked for it. A non-empty page updates the total,
            // then either becomes the cache or is filtered and appended, and the adapter is
            // refreshed.
            if (currentTab == 0) {
                if (items != null && items.size() > 0) {
                    showEmptyView(false);
                    totalCountTab0 = totalCount;
                    // The first page is used as is, and all its items count as loaded. Example: an
                    // empty tab receiving 50 items with total 120 ends with loadedCountTab0 50.
                    if (tracksTab0 == null) {
                        tracksTab0 = items;
                        loadedCountTab0 += items.size();
                    } else {
                        // Later pages add only unseen items, and only those raise the count.
                        // Example: a 50-item page with 2 already cached adds 48, so the next
                        // pull-up starts at index 98, not 100.
                        List<TiDalTracksBaseItem> tempList = filterNewTracks(strCategory, items);
                        if (tempList != null) {
                            loadedCountTab0 += tempList.size();
                            tracksTab0.addAll(tempList);
                        }
                    }
                    refreshAdapter(tracksTab0);
                } else {
                    // An empty page shows the empty view only if the tab has nothing cached.
                    // Cached items stay visible otherwise.
                    if (tracksTab0 == null || tracksTab0.size() <= 0) {
                        showEmptyView(true);
                    }
                }
            } else if (currentTab == 1) {
                if (items != null && items.size() > 0) {
                    showEmptyView(false);
                    totalCountTab1 = totalCount;
                    if (tracksTab1 == null) {
                        tracksTab1 = items;
                        loadedCountTab1 += items.size();
                    } else {
                        List<TiDalTracksBaseItem> tempList = filterNewTracks(strCategory, items);
                        if (tempList != null) {
                            loadedCountTab1 += tempList.size();
                            tracksTab1.addAll(tempList);
                        }
                    }
                    refreshAdapter(tracksTab1);
                } else {
                    if (tracksTab1 == null || tracksTab1.size() <= 0) {
                        showEmptyView(true);
                    }
                }
            } else if (currentTab == 2) {
                if (items != null && items.size() > 0) {
                    showEmptyView(false);
                    totalCountTab2 = totalCount;
                    if (tracksTab2 == null) {
                        tracksTab2 = items;
                        loadedCountTab2 += items.size();
                    } else {
                        List<TiDalTracksBaseItem> tempList = filterNewTracks(strCategory, items);
                        if (tempList != null) {
                            loadedCountTab2 += tempList.size();
                            tracksTab2.addAll(tempList);
                        }
                    }
                    refreshAdapter(tracksTab2);
                } else {
                    if (tracksTab2 == null || tracksTab2.size() <= 0) {
                        showEmptyView(true);
                    }
                }
            }
        }

        @Override
        public void onFailure(Throwable error) {
            loading = false;
            dismissLoading();
            if (handler == null) {
                if (FeatureFlags.useCustomProgress) {
                    dismissDialog();
                } else {
                    WAApplication.instance.showLoading(getActivity(), false, null);
                }
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (FeatureFlags.useCustomProgress) {
                        dismissDialog();
                    } else {
                        WAApplication.instance.showLoading(getActivity(), false, null);
                    }
                    if (trackAdapter == null) {
                        return;
                    }
                    if (trackAdapter.getData() != null && trackAdapter.getData().size() > 0) {
                        showEmptyView(false);
                    } else {
                        showEmptyView(true);
                    }
                }
            });
        }
    };

    /**
     * Requests one page of up to 50 items for the shown tab, starting at startIndex. The result is
     * delivered to tracksCallback.
     */
    private void loadTracks(String filter, final String categoryKey, int startIndex) {
        // Only one request may be pending. A call made while loading is dropped entirely; it is
        // not queued.
        if (loading) {
            return;
        }
        clearPending();

        loading = true;
        // Records which tab this request is for, so that a tab switch before the reply can be
        // detected in onSuccess.
        loadingTab = currentTab;
        if (FeatureFlags.useCustomProgress) {
            progressItem.cxt = getActivity();
            progressItem.message = "";
            progressItem.visible = true;
            progressItem.bNavigationBackClick = true;
            progressItem.bAutoDefineDialog = true;
            showProgressDialog(progressItem);
        } else {
            WAApplication.instance.showLoading(getActivity(), true, SkinStrings.getString("tidal_Loading____"));
        }
        // Any earlier timeout is cancelled before a new one is scheduled, so only the latest load
        // can hide the indicator.
        if (progressTimeout != null) {
            handler.removeCallbacks(progressTimeout);
        }
        progressTimeout = new Runnable() {
            @Override
            public void run() {
                if (FeatureFlags.useCustomProgress) {
                    dismissDialog();
                } else {
                    WAApplication.instance.showLoading(getActivity(), false, null);
                }
            }
        };
        // After 15000 ms the indicator is hidden even without a reply. The loading flag stays set
        // until a callback or stopLoading clears it.
        handler.postDelayed(progressTimeout, 15000);

        showEmptyView(false);

        // The size string sent with the request depends on the category. Any other category sends
        // an empty string.
        String strSize = "";
        if (categoryKey.equals("playlists")) {
            strSize = "320x214";
        } else if (categoryKey.equals("albums")) {
            strSize = "160x160";
        }
        if (currentTab == 0) {
            // Paging stops once every reported item is kept. Example: total 120 and loaded 120
            // calls stopLoading with no request, while total 0 always allows a request.
            if (totalCountTab0 == loadedCountTab0 && totalCountTab0 != 0) {
                stopLoading();
            } else {
                // All three tabs send the same request shape; only the filter path and startIndex
                // differ by tab.
                TidalApi.loadCategoryItems("rising", filter, categoryKey, strSize, startIndex, 50, tracksCallback);
            }
        } else if (currentTab == 1) {
            if (totalCountTab1 == loadedCountTab1 && totalCountTab1 != 0) {
                stopLoading();
            } else {
                TidalApi.loadCategoryItems("rising", filter, categoryKey, strSize, startIndex, 50, tracksCallback);
            }
        } else if (currentTab == 2) {
            if (totalCountTab2 == loadedCountTab2 && totalCountTab2 != 0) {
                stopLoading();
            } else {
                TidalApi.loadCategoryItems("rising", filter, categoryKey, strSize, startIndex, 50, tracksCallback);
            }
        }
    }

    /**
     * Returns the items of a new page that are not yet in the shown tab's cache, using the cache
     * of currentTab rather than of loadingTab. Example: cached song ids {1, 2, 3} and a page with
     * {3, 4} give a list holding only 4.
     */
    private List<TiDalTracksBaseItem> filterNewTracks(String categoryKey, List<TiDalTracksBaseItem> tempList) {
        if (currentTab == 0) {
            // With nothing cached, the page is returned unfiltered.
            if (tracksTab0 == null || tracksTab0.size() == 0) {
                return tempList;
            }

            List<TiDalTracksBaseItem> filter = new ArrayList<>();
            for (int i = 0, total = tempList.size(); i < total; i++) {
                TiDalTracksBaseItem obj1 = tempList.get(i);
                boolean isNew = true;
                for (int j = 0, total1 = tracksTab0.size(); j < total1; j++) {
                    TiDalTracksBaseItem obj2 = tracksTab0.get(j);
                    // Playlists are matched by uuid, and only against cached entries that are
                    // TiDalPlaylistsTracksItem instances. Every other category is matched by
                    // song_id.
                    if (categoryKey.equals("playlists")) {
                        if (obj2 instanceof TiDalPlaylistsTracksItem) {
                            TiDalPlaylistsTracksItem item2 = (TiDalPlaylistsTracksItem) obj2;
                            TiDalPlaylistsTracksItem item1 = (TiDalPlaylistsTracksItem) obj1;
                            if (item2.uuid.equals(item1.uuid)) {
                                isNew = false;
                                break;
                            }
                        }
                    } else {
                        if (obj2.song_id == obj1.song_id) {
                            isNew = false;
                            break;
                        }
                    }
                }
                if (isNew) {
                    filter.add(obj1);
                }
            }
            return filter;
        } else if (currentTab == 1) {
            if (tracksTab1 == null || tracksTab1.size() == 0) {
                return tempList;
            }

            List<TiDalTracksBaseItem> filter = new ArrayList<>();
            for (int i = 0, total = tempList.size(); i < total; i++) {
                TiDalTracksBaseItem obj1 = tempList.get(i);
                boolean isNew = true;
                for (int j = 0, total1 = tracksTab1.size(); j < total1; j++) {
                    TiDalTracksBaseItem obj2 = tracksTab1.get(j);
                    if (categoryKey.equals("playlists")) {
                        if (obj2 instanceof TiDalPlaylistsTracksItem) {
                            TiDalPlaylistsTracksItem item2 = (TiDalPlaylistsTracksItem) obj2;
                            TiDalPlaylistsTracksItem item1 = (TiDalPlaylistsTracksItem) obj1;
                            if (item2.uuid.equals(item1.uuid)) {
                                isNew = false;
                                break;
                            }
                        }
                    } else {
                        if (obj2.song_id == obj1.song_id) {
                            isNew = false;
                            break;
                        }
                    }
                }
                if (isNew) {
                    filter.add(obj1);
                }
            }
            return filter;
        } else if (currentTab == 2) {
            if (tracksTab2 == null || tracksTab2.size() == 0) {
                return tempList;
            }

            List<TiDalTracksBaseItem> filter = new ArrayList<>();
            for (int i = 0, total = tempList.size(); i < total; i++) {
                TiDalTracksBaseItem obj1 = tempList.get(i);
                boolean isNew = true;
                for (int j = 0, total1 = tracksTab2.size(); j < total1; j++) {
                    TiDalTracksBaseItem obj2 = tracksTab2.get(j);
                    if (categoryKey.equals("playlists")) {
                        if (obj2 instanceof TiDalPlaylistsTracksItem) {
                            TiDalPlaylistsTracksItem item2 = (TiDalPlaylistsTracksItem) obj2;
                            TiDalPlaylistsTracksItem item1 = (TiDalPlaylistsTracksItem) obj1;
                            if (item2.uuid.equals(item1.uuid)) {
                                isNew = false;
                                break;
                            }
                        }
                    } else {
                        if (obj2.song_id == obj1.song_id) {
                            isNew = false;
                            break;
                        }
                    }
                }
                if (isNew) {
                    filter.add(obj1);
                }
            }
            return filter;
        }
        // Reached only when currentTab is outside 0 to 2, in which case the page is returned
        // unfiltered.
        return tempList;
    }
}
