/*
 * Shows a grid of genre playlists or albums split into at most three tabs, one per category whose
 * item supports the chosen content type. A caller hands in the categories with setCategories
 * before the view exists. onCreateView then builds and themes the views, and onActivityCreated
 * requests the first tab's first page. Each tab keeps its own list and paging counters, and
 * loadTracks asks TidalApi for a page while loadCallback merges the new, non-duplicate items into
 * the tab that asked and pushes that list to the one shared adapter through the handler. One
 * loading flag allows only one request at a time across all tabs.
 */
package com.galsaza.view.pagesmsccontent.tidal.genres;

import android.annotation.SuppressLint;
import android.content.res.Resources;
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
import com.galsaza.view.pagesmsccontent.tidal.search.FragTiDalSearchMain;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Observer hooks this fragment into the menu message stream; update forwards every message to
 * FragTidalBase.
 */
public class FragTabGenresGridViewTracks extends FragTidalBase implements Observer {
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs it.
     * Adapter, visibility and dialog changes are routed through it.
     */
    private Handler handler = new Handler();

    private LinearLayout tabhostLayout;
    private RadioGroup radioGroup = null;
    private RadioButton radioOne = null;
    private RadioButton radioTwo = null;
    private RadioButton radioThree = null;
    /**
     * Number of tabs in use, equal to the size of the filtered category list. setCategories sets
     * it, and initViews reads it to label and hide the radio buttons.
     */
    public int tabCount = 0;
    /**
     * Index of the selected tab, 0 to 2, matching radioOne, radioTwo and radioThree and the same
     * index into categories.
     */
    private int currentTab = 0;
    /**
     * Tab that was selected when the pending request started; loadCallback compares it with
     * currentTab to decide whether the page still belongs on screen.
     */
    private int requestTab = 0;

    /**
     * One adapter serves all three tabs; switching tabs swaps the list it holds rather than the
     * adapter.
     */
    private TrackGridAdapter adapter = null;
    private String title = "";
    private String contentType = "";
    private List<TiDalMainBaseItem> categories = null;
    /**
     * Per-tab item lists; null until that tab's first non-empty page arrives. The first page's
     * list object is kept and later pages are appended to it.
     */
    private List<TiDalTracksBaseItem> tracksOne = null;
    private List<TiDalTracksBaseItem> tracksTwo = null;
    private List<TiDalTracksBaseItem> tracksThree = null;
    /**
     * True from the start of loadTracks until a callback or resetLoading clears it. While it is
     * set, every further loadTracks call returns at once, whichever tab asks.
     */
    private boolean loading = false;
    /**
     * Kept so the next loadTracks can cancel the previous fallback timer before scheduling its
     * own.
     */
    private Runnable loadingTimeout = null;
    /**
     * loadedX counts the unique items stored for a tab and is the offset of its next page. offsetX
     * is the offset of the last page that returned items. When a page adds nothing new the two
     * become equal, and loadTracks then stops paging that tab.
     */
    private int offsetOne = 0;
    private int loadedOne = 0;
    private int offsetTwo = 0;
    private int loadedTwo = 0;
    private int offsetThree = 0;
    private int loadedThree = 0;

    /**
     * Posted rather than applied directly, so it runs after the current pass through initViews has
     * finished.
     */
    private void hideTabLayout() {
        if(handler==null) return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                tabhostLayout.setVisibility(View.GONE);
            }
        });

    }

    private void resetState() {

    }

    /**
     * Ends a load that loadTracks started but decided not to send: closes whichever progress
     * dialog is in use, clears the loading flag and ends the pull-to-refresh state.
     */
    private void resetLoading() {
        if (handler == null) {
            if (FeatureFlags.useCustomProgressDialog) dismissLoading();
            else WAApplication.instance.showLoadingDialog(getActivity(), false, null);

            completeLoading();
            return;
        }
        // This clears every pending runnable on the handler, not only the timeout, so any queued
        // adapter refresh or tab hiding is dropped too.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (FeatureFlags.useCustomProgressDialog) dismissLoading();
                else WAApplication.instance.showLoadingDialog(getActivity(), false, null);
                loading = false;
                completeLoading();
            }
        });
    }

    /**
     * Shared by the back and more buttons; it tells them apart by comparing the clicked view with
     * the stored button references.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == backButton) {
                // Closes a custom dialog that may still be up from a pending load before leaving
                // the page.
                if (FeatureFlags.useCustomProgressDialog) dismissLoading();
                FragmentNavigator.popBack(getActivity());
            } else if (v == moreButton) {
                FragTiDalSearchMain frag = new FragTiDalSearchMain();
                FragmentNavigator.addFragment(getActivity(), R.id.vfrag, frag, true);
                // The search page is added on top and this fragment is hidden, not removed, so its
                // lists and counters remain when the user comes back.
                FragmentNavigator.hideFragment(getActivity(), FragTabGenresGridViewTracks.this);
            }
        }
    };

    /**
     * Each radio button gets its own color state list built from the inactive and switch-on theme
     * colors, so the checked tab shows a different text color.
     */
    private void applyRadioTextColor() {
        radioOne.setTextColor(SkinStrings.createColorStateList(ThemeColors.inactiveColor, ThemeColors.switchOnColor));
        radioTwo.setTextColor(SkinStrings.createColorStateList(ThemeColors.inactiveColor, ThemeColors.switchOnColor));
        radioThree.setTextColor(SkinStrings.createColorStateList(ThemeColors.inactiveColor, ThemeColors.switchOnColor));
    }

    /**
     * Runs after views exist. It is called through onSkinChanged at the end of onCreateView and
     * again whenever the theme changes.
     */
    private void applySkin() {
        tabhostLayout.setBackgroundColor(ThemeColors.contentBgColor);
        radioGroup.setBackgroundColor(ThemeColors.contentBgColor);
        applyRadioTextColor();
        // Moves the tinted selector onto the current tab so the highlight survives a theme change.
        highlightTab(currentTab);
    }

    /**
     * Posts the update so setItems and notifyDataSetChanged always run on the handler's looper,
     * whichever thread calls this. The adapter holds the tab's own list, not a copy made here.
     */
    private void refreshAdapter(final List<TiDalTracksBaseItem> items) {

        if(handler==null) return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Needs initViews to have run first, because it dereferences the buttons, the radio group, the
     * adapter and refreshLayout.
     */
    public void bindListeners() {
        moreButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // The pull gesture is ended at once; progress for the page request is shown by the
                // dialog in loadTracks instead.
                pullToRefreshLayout.loadmoreCompleted();
                // Guards against a tab index with no category, for example when the categories
                // were empty or filtered down to fewer tabs. Each tab then asks for its next page
                // starting at its loaded count.
                if (categories == null || currentTab >= categories.size()) return;
                if (currentTab == 0) {
                    loadTracks(categories.get(0).path, contentType, loadedOne);
                } else if (currentTab == 1) {
                    loadTracks(categories.get(1).path, contentType, loadedTwo);
                } else if (currentTab == 2) {
                    loadTracks(categories.get(2).path, contentType, loadedThree);
                }
            }

            // A pull to refresh only ends the gesture and clears the adapter's loading state; it
            // does not refetch or reset any tab's list or counters.
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                resetState();
                pullToRefreshLayout.refreshCompleted();
                if (adapter == null) return;
                adapter.setLoading(false);

            }

        });

        // Switching tabs fetches page 0 for a tab that has no items yet and otherwise just shows
        // the cached list. A fetch is ignored while another request is in flight, and loadCallback
        // then starts it when that request finishes.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == radioOne.getId()) {
                    currentTab = 0;
                    if (tracksOne == null || tracksOne.size() <= 0) {
                        loadTracks(categories.get(0).path, contentType, 0);
                    } else {
                        refreshAdapter(tracksOne);
                    }
                } else if (checkedId == radioTwo.getId()) {
                    currentTab = 1;
                    if (tracksTwo == null || tracksTwo.size() <= 0) {
                        loadTracks(categories.get(1).path, contentType, 0);
                    } else {
                        refreshAdapter(tracksTwo);
                    }

                } else if (checkedId == radioThree.getId()) {
                    currentTab = 2;
                    if (tracksThree == null || tracksThree.size() <= 0) {
                        loadTracks(categories.get(2).path, contentType, 0);
                    } else {
                        refreshAdapter(tracksThree);
                    }

                }
                highlightTab(currentTab);
            }
        });
        // Positions come from the adapter, which holds the current tab's list, so i is used
        // directly as an index into that list.
        adapter.setOnItemClickListener(new TrackGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int i) {
                // i indexes the current tab's list, which is the same list the adapter was last
                // given. A tab still loading its first page has no list yet.
                if ((currentTab == 0 ? tracksOne : currentTab == 1 ? tracksTwo : tracksThree) == null) return;
                if (currentTab == 0) {
                    FragTabGenresTracksDetail frag = new FragTabGenresTracksDetail();
                    frag.setData(tracksOne.get(i), contentType);
                    FragmentNavigator.addFragment(getActivity(), R.id.vfrag, frag, true);
                } else if (currentTab == 1) {
                    FragTabGenresTracksDetail frag = new FragTabGenresTracksDetail();
                    frag.setData(tracksTwo.get(i), contentType);
                    FragmentNavigator.addFragment(getActivity(), R.id.vfrag, frag, true);
                } else if (currentTab == 2) {
                    FragTabGenresTracksDetail frag = new FragTabGenresTracksDetail();
                    frag.setData(tracksThree.get(i), contentType);
                    FragmentNavigator.addFragment(getActivity(), R.id.vfrag, frag, true);
                }
                // Hidden rather than removed, so returning from the detail page keeps the grid and
                // each tab's paging state.
                FragmentNavigator.hideFragment(getActivity(), FragTabGenresGridViewTracks.this);
            }
        });
    }


    @SuppressWarnings("deprecation")
    @Override
    public void onSkinChanged() {
        applySkin();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void initViews() {
        Resources res = WAApplication.instance.getResources();

        backButton = (Button) rootView.findViewById(R.id.vback);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        // The more button is hidden by default in the shared layout and is switched on for this
        // page.
        moreButton.setVisibility(View.VISIBLE);

        tabhostLayout = rootView.findViewById(R.id.tabhost_layout);
        tabhostLayout.setVisibility(View.VISIBLE);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);
        radioOne = (RadioButton) rootView.findViewById(R.id.radio_one);
        radioTwo = (RadioButton) rootView.findViewById(R.id.radio_two);
        radioThree = (RadioButton) rootView.findViewById(R.id.radio_three);

        // Labels come from the filtered categories in order, so tab i shows
        // categories.get(i).name. setCategories must have run, because tabCount bounds the loop.
        for (int i = 0; i < tabCount; i++) {
            TiDalMainBaseItem tiDalMainBaseItem = categories.get(i);
            String name = tiDalMainBaseItem.name;
            if (i == 0) {
                radioOne.setText(name);
            } else if (i == 1) {
                radioTwo.setText(name);
            } else if (i == 2) {
                radioThree.setText(name);
            }
        }

        // With two or fewer categories the third button is removed. With one or none the whole tab
        // strip is hidden on the next line, so the second button never appears alone.
        radioThree.setVisibility(tabCount > 2 ? View.VISIBLE : View.GONE);
        if (tabCount <= 1) hideTabLayout();

        bindTabViews(rootView);

        titleView.setText(title);

        initPageView(rootView);

        // The empty view is created hidden. It is shown later only when the first tab has no
        // categories or a tab's first page comes back empty or fails.
        showEmptyView(rootView, SkinStrings.getString("tidal_NO_Result"));
        setEmptyVisible(false);
        adapter = new TrackGridAdapter(getActivity(), contentType, -1);
        gridView.setAdapter(adapter);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadedOne is 0 on first creation, so the first page starts at offset 0. With no usable
        // category the empty view is shown and no request is made.
        if (categories != null && categories.size() > 0) {
            loadTracks(categories.get(0).path, contentType, loadedOne);
        } else {
            setEmptyVisible(true);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view is kept across view recreation. A view can have only one parent, so it
        // is detached from its old container before being returned again.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_tidal_whatsnew_gridview_tracks, null);
        else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        // Order matters: initViews creates the adapter and finds the views, bindListeners uses
        // them, and onSkinChanged colors and highlights them.
        initViews();
        bindListeners();
        onSkinChanged();

        return rootView;
    }

    @Override
    public void update(Observable observable, Object data) {
        // FragTidalBase receives every message before the check below.
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuType type = ((MessageMenuObject) data).getType();
            if (type == MessageMenuType.TYPE_FRAGMENT_HIDE) {

            }
        }
    }

    @SuppressWarnings("deprecation")
    Drawable selectorDrawable = null;

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void highlightTab(int idx) {
        // The tinted selector is built once and cached in selectorDrawable. Later calls only move
        // it between buttons, keeping the tint from its first creation.
        if (selectorDrawable == null) {
            Resources res = WAApplication.instance.getResources();
            selectorDrawable = res.getDrawable(R.drawable.select_tabs_radiobtn_color);
            selectorDrawable = SkinStrings.wrapDrawable(selectorDrawable);
            selectorDrawable = SkinStrings.tintDrawable(selectorDrawable, ThemeColors.primaryColor);
        }

        // All three backgrounds are cleared first, so the single drawable instance is attached to
        // only the selected button.
        radioOne.setBackground(null);
        radioTwo.setBackground(null);
        radioThree.setBackground(null);

        if (selectorDrawable != null) {
            if (0 == idx) {
                radioOne.setBackground(selectorDrawable);
            } else if (1 == idx) {
                radioTwo.setBackground(selectorDrawable);
            } else if (2 == idx) {
                radioThree.setBackground(selectorDrawable);
            }
        }
    }

    /**
     * Must be called before the view is created, because initViews and onActivityCreated read
     * title, contentType and categories.
     */
    public void setCategories(List<TiDalMainBaseItem> categories, String title, String contentType) {
        this.title = title;
        this.contentType = contentType;
        // With a null or empty input the previous categories and tabCount stay as they were.
        // contentType must be non-null here, because equals is called on it.
        if (categories != null && categories.size() > 0) {
            int length = categories.size();
            this.categories = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                TiDalMainBaseItem item = categories.get(i);
                // Keeps only categories that support the content type. For example, with "albums",
                // items whose hasAlbums is false are dropped. Any content type other than
                // "playlists" or "albums" keeps none and leaves tabCount at 0.
                if (this.contentType.equals("playlists") && item.hasPlaylists) {
                    this.categories.add(item);
                } else if (this.contentType.equals("albums") && item.hasAlbums) {
                    this.categories.add(item);
                }
            }
            tabCount = this.categories.size();
        }
    }

    /**
     * genres is a category path and offset is where the page starts. The request is always sent
     * for currentTab, and the response is stored under that same tab.
     */
    private void loadTracks(final String genres, final String contentType, final int offset) {
        if (loading) return;
        resetState();
        loading = true;
        // Recorded so loadCallback can tell whether the user changed tabs before the response
        // arrived.
        requestTab = currentTab;
        if (FeatureFlags.useCustomProgressDialog) {
            dialogItem.cxt = getActivity();
            dialogItem.message = "";
            dialogItem.visible = true;
            dialogItem.bNavigationBackClick = true;
            dialogItem.bAutoDefineDialog = true;
            showProgressDialog(dialogItem);
        } else {
            WAApplication.instance.showLoadingDialog(getActivity(), true, SkinStrings.getString("tidal_Loading____"));
        }
        // Fallback: the dialog is dismissed after 20000 ms even if no callback arrives. The next
        // request replaces this timer and resetLoading cancels it.
        handler.removeCallbacks(loadingTimeout);
        handler.postDelayed(loadingTimeout = new Runnable() {
            @Override
            public void run() {
                if (FeatureFlags.useCustomProgressDialog) dismissLoading();
                else WAApplication.instance.showLoadingDialog(getActivity(), false, null);
            }
        }, 20000);
        // Hides an empty view left from an earlier empty or failed result while the new page
        // loads.
        setEmptyVisible(false);

        // Each content type gets its own size string, and any other type sends an empty string to
        // getGenreItems.
        String types = "";
        if (contentType.equals("playlists")) {
            types = "320x214";
        } else if (contentType.equals("albums")) {
            types = "160x160";
        }

        if (currentTab == 0) {
            // Stops paging once a page added nothing new. For example, after pages at offsets 0
            // and 50 store 80 unique items, offsetOne is 50 and loadedOne is 80. A next page at 80
            // made only of duplicates sets offsetOne to 80 without raising loadedOne, so the
            // following call finds 80 == 80 and only closes the dialog.
            if (offsetOne == loadedOne && offsetOne != 0) {
                resetLoading();
                return;
            }
            // Each call asks for 50 items from the given offset; every tab shares loadCallback.
            TidalApi.getGenreItems("genres", genres, contentType, types, offset, 50, loadCallback);
        } else if (currentTab == 1) {
            if (offsetTwo == loadedTwo && offsetTwo != 0) {
                resetLoading();
                return;
            }
            TidalApi.getGenreItems("genres", genres, contentType, types, offset, 50, loadCallback);
        } else if (currentTab == 2) {
            if (offsetThree == loadedThree && offsetThree != 0) {
                resetLoading();
                return;
            }
            TidalApi.getGenreItems("genres", genres, contentType, types, offset, 50, loadCallback);
        }

    }

    /**
     * Filters a new page against the current tab's stored list by a linear scan per item. For
     * example, stored ids {1, 2, 3} and new ids {3, 4} give {4}. Items within the new page are not
     * compared with each other.
     */
    private List<TiDalTracksBaseItem> removeDuplicates(String contentType, List<TiDalTracksBaseItem> items) {
        if (currentTab == 0) {
            // With nothing stored yet, the page is returned unchanged, as the same list object.
            if (tracksOne == null || tracksOne.size() == 0) return items;

            List<TiDalTracksBaseItem> itemsNew = new ArrayList<>();
            int lengthNew = items.size();
            for (int i = 0; i < lengthNew; i++) {
                TiDalTracksBaseItem tiDalTracksBaseItem = items.get(i);
                boolean isFound = false;
                int length = tracksOne.size();
                for (int j = 0; j < length; j++) {
                    TiDalTracksBaseItem tiDalTracksBaseItem1 = tracksOne.get(j);
                    // Playlists match by uuid, and only when the stored item is a
                    // TiDalPlaylistsTracksItem. Every other content type matches by song_id.
                    if (contentType.equals("playlists")) {
                        if (tiDalTracksBaseItem1 instanceof TiDalPlaylistsTracksItem
                                && ((TiDalPlaylistsTracksItem) tiDalTracksBaseItem1).uuid.equals(((TiDalPlaylistsTracksItem) tiDalTracksBaseItem).uuid)) {
                            isFound = true;
                            break;
                        }
                    } else if (tiDalTracksBaseItem1.song_id == tiDalTracksBaseItem.song_id) {
                        isFound = true;
                        break;
                    }
                }
                // The input order is kept for the items that survive.
                if (!isFound) itemsNew.add(tiDalTracksBaseItem);
            }
            return itemsNew;
        } else if (currentTab == 1) {
            if (tracksTwo == null || tracksTwo.size() == 0) return items;

            List<TiDalTracksBaseItem> itemsNew = new ArrayList<>();
            int lengthNew = items.size();
            for (int i = 0; i < lengthNew; i++) {
                TiDalTracksBaseItem tiDalTracksBaseItem = items.get(i);
                boolean isFound = false;
                int length = tracksTwo.size();
                for (int j = 0; j < length; j++) {
                    TiDalTracksBaseItem tiDalTracksBaseItem1 = tracksTwo.get(j);
                    if (contentType.equals("playlists")) {
                        if (tiDalTracksBaseItem1 instanceof TiDalPlaylistsTracksItem
                                && ((TiDalPlaylistsTracksItem) tiDalTracksBaseItem1).uuid.equals(((TiDalPlaylistsTracksItem) tiDalTracksBaseItem).uuid)) {
                            isFound = true;
                            break;
                        }
                    } else if (tiDalTracksBaseItem1.song_id == tiDalTracksBaseItem.song_id) {
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) itemsNew.add(tiDalTracksBaseItem);
            }
            return itemsNew;
        } else if (currentTab == 2) {
            if (tracksThree == null || tracksThree.size() == 0) return items;

            List<TiDalTracksBaseItem> itemsNew = new ArrayList<>();
            int lengthNew = items.size();
            for (int i = 0; i < lengthNew; i++) {
                TiDalTracksBaseItem tiDalTracksBaseItem = items.get(i);
                boolean isFound = false;
                int length = tracksThree.size();
                for (int j = 0; j < length; j++) {
                    TiDalTracksBaseItem tiDalTracksBaseItem1 = tracksThree.get(j);
                    if (contentType.equals("playlists")) {
                        if (tiDalTracksBaseItem1 instanceof TiDalPlaylistsTracksItem
                                && ((TiDalPlaylistsTracksItem) tiDalTracksBaseItem1).uuid.equals(((TiDalPlaylistsTracksItem) tiDalTracksBaseItem).uuid)) {
                            isFound = true;
                            break;
                        }
                    } else if (tiDalTracksBaseItem1.song_id == tiDalTracksBaseItem.song_id) {
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) itemsNew.add(tiDalTracksBaseItem);
            }
            return itemsNew;
        }

        return items;
    }

    /**
     * Success and failure both clear the loading flag before anything else, so the next loadTracks
     * is never blocked by a finished request.
     */
    TidalApi.TidalSearchCallback loadCallback = new TidalApi.TidalSearchCallback() {

        @Override
        public void onSuccess(final String contentType, final int offset, final List<TiDalTracksBaseItem> items) {

            // The dialog is closed before the tab check, so a discarded page still ends the
            // visible loading state.
            if (FeatureFlags.useCustomProgressDialog) dismissLoading();
            else WAApplication.instance.showLoadingDialog(getActivity(), false, null);
            loading = false;
            completeLoading();

            if (handler == null) return;

            // Example: the user starts tab 0's first page and then picks tab 1. The radio
            // listener's loadTracks is ignored because loading is set. When tab 0's page arrives
            // it is dropped, and tab 1's first page is requested here, while tab 0 refetches when
            // selected again.
            if (requestTab != currentTab) {
                // The tab changed while the request ran, so this page belongs to another tab.
                List<TiDalTracksBaseItem> shown = currentTab == 0 ? tracksOne : currentTab == 1 ? tracksTwo : tracksThree;
                if (shown == null || shown.size() <= 0) loadTracks(categories.get(currentTab).path, contentType, 0);
                return;
            }

            // The response is stored under the current tab, which is the tab that made the
            // request.
            if (currentTab == 0) {
                // An empty page changes no counters, so the next load-more request reuses the same
                // offset. The empty view appears only if the tab has nothing stored.
                if (items == null || items.size() <= 0) {
                    if (tracksOne == null || tracksOne.size() <= 0) setEmptyVisible(true);
                    return;
                }
                setEmptyVisible(false);
                // Records the page's start offset, which loadTracks compares with loadedOne to
                // detect the end.
                offsetOne = offset;
                // The first page's list becomes the tab's storage, and later pages are appended
                // into that same object.
                if (tracksOne == null) {
                    tracksOne = items;
                    loadedOne += items.size();
                } else {
                    // Only items not already stored are counted and appended, so loadedOne stays
                    // equal to the number of unique items held.
                    List<TiDalTracksBaseItem> newItems = removeDuplicates(contentType, items);
                    if (newItems != null) {
                        loadedOne += newItems.size();
                        tracksOne.addAll(newItems);
                    }
                }
                // The adapter receives the tab's own list, so later appends to it are visible
                // after the next notifyDataSetChanged.
                refreshAdapter(tracksOne);
            } else if (currentTab == 1) {
                if (items == null || items.size() <= 0) {
                    if (tracksTwo == null || tracksTwo.size() <= 0) setEmptyVisible(true);
                    return;
                }
                setEmptyVisible(false);
                offsetTwo = offset;
                if (tracksTwo == null) {
                    tracksTwo = items;
                    loadedTwo += items.size();
                } else {
                    List<TiDalTracksBaseItem> newItems = removeDuplicates(contentType, items);
                    if (newItems != null) {
                        loadedTwo += newItems.size();
                        tracksTwo.addAll(newItems);
                    }
                }
                refreshAdapter(tracksTwo);
            } else if (currentTab == 2) {
                if (items == null || items.size() <= 0) {
                    if (tracksThree == null || tracksThree.size() <= 0) setEmptyVisible(true);
                    return;
                }
                setEmptyVisible(false);
                offsetThree = offset;
                if (tracksThree == null) {
                    tracksThree = items;
                    loadedThree += items.size();
                } else {
                    List<TiDalTracksBaseItem> newItems = removeDuplicates(contentType, items);
                    if (newItems != null) {
                        loadedThree += newItems.size();
                        tracksThree.addAll(newItems);
                    }
                }
                refreshAdapter(tracksThree);
            }

        }

        @Override
        public void onFailure(Throwable error) {
            loading = false;
            completeLoading();

            if (handler == null) {
                if (FeatureFlags.useCustomProgressDialog) dismissLoading();
                else WAApplication.instance.showLoadingDialog(getActivity(), false, null);
                return;
            }
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (FeatureFlags.useCustomProgressDialog) dismissLoading();
                    else WAApplication.instance.showLoadingDialog(getActivity(), false, null);

                    if (adapter == null) return;

                    // The empty view follows whatever list the adapter currently holds, which may
                    // be another tab's list if the tab changed during the request.
                    if (adapter.getItems() == null || adapter.getItems().size() <= 0) {
                        setEmptyVisible(true);
                    } else {
                        setEmptyVisible(false);
                    }
                }
            });
        }

    };
}
