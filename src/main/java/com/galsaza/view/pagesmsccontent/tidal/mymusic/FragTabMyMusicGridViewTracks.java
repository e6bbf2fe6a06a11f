/*
 * Shows up to three tabs of tracks in a grid, and each tab pages its own list from TidalApi in
 * pages of 50. setData must supply the tabs before the view is built; onCreateView then wires
 * views and listeners, and onActivityCreated requests the first tab. loadTracks allows one request
 * at a time through isLoading and records the requesting tab in loadingTab. searchCallback appends
 * each page to that tab's list, dropping repeats through filterDuplicates, and hands the list to
 * the adapter through refreshAdapter. The handler queues these UI updates and the 20-second dialog
 * timeout.
 */
package com.galsaza.view.pagesmsccontent.tidal.mymusic;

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
import com.galsaza.model.CusDialogProgItem;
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
 * As an Observer, update only forwards menu messages to the base class; the TYPE_FRAGMENT_HIDE
 * branch does nothing here.
 */
public class FragTabMyMusicGridViewTracks extends FragTidalBase implements Observer {
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * every posted UI update and the loading timeout run there.
     */
    private android.os.Handler handler = new android.os.Handler();

    private RadioGroup radioGroup = null;
    private RadioButton radioOne = null;
    private RadioButton radioTwo = null;
    private RadioButton radioThree = null;
    private LinearLayout tabLayout;

    /**
     * Set only by setData, to the number of tab items; initViews uses it to label radio buttons
     * and to hide the tab strip or the third button.
     */
    public int tabCount = 0;
    /**
     * Index of the visible tab, 0 to 2, which the radio group changes; it picks the list, offset
     * and request shape in loadTracks and in the pull-up handler.
     */
    private int currentTab = 0;

    private TrackGridAdapter adapter = null;
    private String title = "";
    private String categoryId = "";
    /**
     * A copy of the list given to setData; index i feeds tab i with its name, path and, for tab 0,
     * its id.
     */
    private List<TiDalMainBaseItem> tabItems = null;

    /**
     * One list per tab, null until that tab's first non-empty page arrives; later pages are
     * appended to the same list object.
     */
    private List<TiDalTracksBaseItem> firstTabTracks = null;
    private List<TiDalTracksBaseItem> secondTabTracks = null;
    private List<TiDalTracksBaseItem> thirdTabTracks = null;

    /**
     * True from the moment loadTracks sends a request until a callback or the posted stopLoading
     * clears it; further loadTracks calls return at once while it is set.
     */
    private boolean isLoading = false;
    /**
     * Tab that issued the request in flight; it can differ from currentTab if the user switches
     * tabs before the reply arrives.
     */
    private int loadingTab = 0;
    /**
     * Kept as a single instance so removeCallbacks(loadingTimeout) in the callbacks cancels
     * exactly this posting.
     */
    private final Runnable loadingTimeout = new Runnable() {
        @Override
        public void run() {
            if(FeatureFlags.useCustomDialog) {
                dismissProgressDialog();
            } else {
                WAApplication.instance.showLoadingDialog(getActivity(), false, null);
            }
        }
    };

    /**
     * Per tab, total is the count last reported with a non-empty page and offset is the number of
     * tracks stored, which is also the offset of the next request. When they are equal and not
     * zero, loadTracks treats the tab as fully loaded.
     */
    private int firstTabTotal = 0;
    private int firstTabOffset = 0;

    private int secondTabTotal = 0;
    private int secondTabOffset = 0;

    private int thirdTabTotal = 0;
    private int thirdTabOffset = 0;

    public FragTabMyMusicGridViewTracks() {
    }

    /**
     * Copies the items into a new list and sets tabCount from it; a null or empty list leaves the
     * previous tabItems and tabCount unchanged. Must run before onCreateView, since initViews and
     * onActivityCreated read tabItems.
     */
    public void setData(List<TiDalMainBaseItem> tabItems, String title, String categoryId) {
        this.title = title;
        this.categoryId = categoryId;
        if (tabItems != null && tabItems.size() > 0) {
            int len = tabItems.size();
            this.tabItems = new ArrayList<TiDalMainBaseItem>();
            for (int i = 0; i < len; i++) {
                TiDalMainBaseItem item = tabItems.get(i);
                this.tabItems.add(item);
            }
            tabCount = this.tabItems.size();
        }
    }

    /**
     * Posted rather than run directly, so the strip disappears on the handler's next turn.
     */
    private void hideTabLayout(){
        if(handler == null){
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Ends a load that needs no request. It clears every pending handler message, not only the
     * timeout, so an already queued refreshAdapter or hideTabLayout runnable is dropped as well.
     * isLoading becomes false only when the posted runnable runs.
     */
    private void stopLoading(){
        if(handler == null){
            if(FeatureFlags.useCustomDialog) {
                dismissProgressDialog();
            }else{
                WAApplication.instance.showLoadingDialog(getActivity(), false, null);
            }
            finishRefresh();
            return;
        }

        // Passing null removes all callbacks and messages queued on this handler.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(FeatureFlags.useCustomDialog) {
                    dismissProgressDialog();
                }else{
                    WAApplication.instance.showLoadingDialog(getActivity(), false, null);
                }

                isLoading = false;
                finishRefresh();
            }
        });
    }

    private void resetPaging() {
        // Intentionally left empty.
    }

    /**
     * Requests the next page of the current tab at the given offset, always 50 items. Tab 0 asks
     * for tracks by the first tab item's id with the categoryId field and ignores category and
     * searchKey; tabs 1 and 2 ask by path. The reply goes to searchCallback.
     */
    private void loadTracks(final String category, final String searchKey, final int offset){
        // A second call while a request is in flight is dropped; onSuccess later starts the
        // current tab's load if it is still empty.
        if(isLoading){
            return;
        }
        resetPaging();

        isLoading = true;
        // Captured now because currentTab may change before the callback, and the page must land
        // in the tab that asked for it.
        loadingTab = currentTab;
        if(FeatureFlags.useCustomDialog){
            progressItem.cxt = getActivity();
            progressItem.message = "";
            progressItem.visible = true;
            progressItem.bNavigationBackClick = true;
            progressItem.bAutoDefineDialog = true;
            showProgressDialog(progressItem);
        } else {
            WAApplication.instance.showLoadingDialog(getActivity(), true, SkinStrings.getString("tidal_Loading____"));
        }
        // Fallback that closes the loading dialog after 20 seconds if no callback has done so. It
        // only touches the dialog; isLoading is cleared by the callbacks or stopLoading.
        // stopLoading and the callbacks cancel this timer.
        handler.postDelayed(loadingTimeout,20000);

        showEmptyView(false);
        if(currentTab == 0) {
            // Example: a tab whose total is 120 and whose offset is 120 after pages of 50, 50 and
            // 20 sends nothing more and only closes the dialog. A total of 0 never stops loading,
            // so a tab that has received nothing always requests again.
            if(this.firstTabTotal == firstTabOffset && firstTabTotal != 0){
                stopLoading();
            }else {
                // The id is turned into a string by concatenation with an empty string.
                String artistId = "" + tabItems.get(0).id;
                TidalApi.getTracksById("artists", artistId, "160x160", categoryId, offset, 50, searchCallback);
            }
        } else if(currentTab == 1) {
            if(this.secondTabTotal == secondTabOffset && secondTabTotal != 0){
                stopLoading();
            }else {
                // Tabs 1 and 2 send the same request shape; only the category path differs, taken
                // from their own tab item by the callers.
                TidalApi.getTracksByPath("genres", category, searchKey, "160x160", offset, 50, searchCallback);
            }
        } else if(currentTab == 2) {
            if(this.thirdTabTotal == thirdTabOffset && thirdTabTotal != 0){
                stopLoading();
            }else {
                TidalApi.getTracksByPath("genres", category, searchKey, "160x160", offset, 50, searchCallback);
            }
        }
    }

    /**
     * Returns the tracks in the new page that are not already in the requesting tab's list, keeping
     * their order. For "playlists" items match by uuid, otherwise by song_id. If the tab's list is
     * null or empty, the page is returned as it is. The check is a nested loop over both lists, so
     * its cost grows with tab size times page size.
     */
    private List<TiDalTracksBaseItem> filterDuplicates(String category, List<TiDalTracksBaseItem> tracks) {
        if (loadingTab == 0) {
            if (firstTabTracks == null || firstTabTracks.size() == 0) {
                return tracks;
            }

            List<TiDalTracksBaseItem> filteredTracks = new ArrayList<>();
            for (int i = 0, len = tracks.size(); i < len; i++) {
                TiDalTracksBaseItem t = tracks.get(i);
                boolean findDuplicate = false;

                for (int j = 0, len1 = firstTabTracks.size(); j < len1; j++) {
                    TiDalTracksBaseItem t2 = firstTabTracks.get(j);
                    if (category.equals("playlists")) {
                        if (t2 instanceof TiDalPlaylistsTracksItem && ((TiDalPlaylistsTracksItem) t2).uuid.equals(((TiDalPlaylistsTracksItem) t).uuid)) {
                            findDuplicate = true;
                            break;
                        }
                    } else {
                        if (t2.song_id == t.song_id) {
                            findDuplicate = true;
                            break;
                        }
                    }

                }
                if (!findDuplicate) {
                    filteredTracks.add(t);
                }
            }
            return filteredTracks;
        } else if (loadingTab == 1) {
            if (secondTabTracks == null || secondTabTracks.size() == 0) {
                return tracks;
            }
            List<TiDalTracksBaseItem> filteredTracks = new ArrayList<>();
            for (int i = 0, len = tracks.size(); i < len; i++) {
                TiDalTracksBaseItem t = tracks.get(i);
                boolean findDuplicate = false;

                for (int j = 0, len1 = secondTabTracks.size(); j < len1; j++) {
                    TiDalTracksBaseItem t2 = secondTabTracks.get(j);
                    if (category.equals("playlists")) {
                        if (t2 instanceof TiDalPlaylistsTracksItem && ((TiDalPlaylistsTracksItem) t2).uuid.equals(((TiDalPlaylistsTracksItem) t).uuid)) {
                            findDuplicate = true;
                            break;
                        }
                    } else {
                        if (t2.song_id == t.song_id) {
                            findDuplicate = true;
                            break;
                        }
                    }

                }
                if (!findDuplicate) {
                    filteredTracks.add(t);
                }
            }
            return filteredTracks;
        } else if (loadingTab == 2) {
            if (thirdTabTracks == null || thirdTabTracks.size() == 0) {
                return tracks;
            }
            List<TiDalTracksBaseItem> filteredTracks = new ArrayList<>();
            for (int i = 0, len = tracks.size(); i < len; i++) {
                TiDalTracksBaseItem t = tracks.get(i);
                boolean findDuplicate = false;

                for (int j = 0, len1 = thirdTabTracks.size(); j < len1; j++) {
                    TiDalTracksBaseItem t2 = thirdTabTracks.get(j);
                    if (category.equals("playlists")) {
                        if (t2 instanceof TiDalPlaylistsTracksItem && ((TiDalPlaylistsTracksItem) t2).uuid.equals(((TiDalPlaylistsTracksItem) t).uuid)) {
                            findDuplicate = true;
                            break;
                        }
                    } else {
                        if (t2.song_id == t.song_id) {
                            findDuplicate = true;
                            break;
                        }
                    }

                }
                if (!findDuplicate) {
                    filteredTracks.add(t);
                }
            }
            return filteredTracks;
        }

        // Reached only when loadingTab is outside 0 to 2, in which case the page is kept
        // unfiltered.
        return tracks;
    }

    @Override
    public void refreshTheme(){
        applyColors();
    }

    @Override
    public void initViews() {
        WAApplication.instance.getResources();

        backButton = (Button) rootView.findViewById(R.id.vback);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        initPageView(rootView);

        tabLayout = (LinearLayout) rootView.findViewById(R.id.tabhost_layout);
        tabLayout.setVisibility(View.VISIBLE);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);
        radioOne = (RadioButton) rootView.findViewById(R.id.radio_one);
        radioTwo = (RadioButton) rootView.findViewById(R.id.radio_two);
        radioThree = (RadioButton) rootView.findViewById(R.id.radio_three);
        // Only the first three tab items get a label; any further items have no button.
        for (int i = 0; i < tabCount; i++) {
            String itemName = tabItems.get(i).name;
            if (i == 0) {
                radioOne.setText(itemName);
            } else if (i == 1) {
                radioTwo.setText(itemName);
            } else if (i == 2) {
                radioThree.setText(itemName);
            }
        }

        // One or no tab hides the whole strip, and two tabs hide only the third button, so the
        // visible buttons always match the labelled ones.
        if (tabCount <= 1) {
            hideTabLayout();
        }
        if (tabCount <= 2) {
            radioThree.setVisibility(View.GONE);
        }

        initCommonViews(rootView);
        titleView.setText(title);
        setEmptyText(rootView, SkinStrings.getString("tidal_NO_Result"));
        showEmptyView(false);

        // The adapter is recreated on each initViews call and starts empty until refreshAdapter
        // gives it a tab's list.
        adapter = new TrackGridAdapter(getActivity(), categoryId, -1);
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without tab items nothing is requested and the empty view is shown at once.
        if(tabItems != null && tabItems.size() > 0){
            loadTracks(tabItems.get(0).path, categoryId, firstTabOffset);
        }else{
            showEmptyView(true);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls. A view can have only one parent, so a reused
        // rootView is detached from its old container before being returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_mymusic_gridview_tracks, null);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        // Order matters: setListeners calls adapter.setOnItemClickListener and therefore needs the
        // adapter created in initViews, and refreshTheme paints the views that initViews found.
        initViews();
        setListeners();
        refreshTheme();

        return rootView;
    }

    @Override
    public void update(Observable o, Object arg) {
        super.update(o, arg);
        if (arg instanceof MessageMenuObject) {
            MessageMenuObject obj = (MessageMenuObject) arg;
            MessageMenuType t = obj.getType();

            if (t == MessageMenuType.TYPE_FRAGMENT_HIDE) {

            }
        }
    }

    /**
     * Sets listenners.
     */
    @Override
    public void setListeners() {
        moreButton.setOnClickListener(tabClickListener);
        backButton.setOnClickListener(tabClickListener);

        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.d_2() {

            @Override
            public void b(PullToRefreshLayout pullToRefreshLayout) {
                // This handler only calls resetPaging and completes the refresh; no data is
                // reloaded and the tab lists and offsets are kept.
                resetPaging();
                pullToRefreshLayout.refreshCompleted();
                if(adapter == null){
                    return;
                }
            }

            @Override
            public void a(PullToRefreshLayout pullToRefreshLayout) {
                // Asks for the next page of the visible tab starting at its stored offset, so
                // pages follow on without overlap; loadTracks returns early if a request is
                // already running or the tab is complete.
                pullToRefreshLayout.loadmoreCompleted();
                if(tabItems == null){
                    return;
                }
                if(currentTab == 0) {
                    loadTracks(tabItems.get(0).path, categoryId, firstTabOffset);
                } else if(currentTab == 1) {
                    loadTracks(tabItems.get(1).path, categoryId, secondTabOffset);
                } else if(currentTab == 2) {
                    loadTracks(tabItems.get(2).path, categoryId, thirdTabOffset);
                }
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == radioOne.getId()) {
                    currentTab = 0;
                    // A tab that already holds tracks is shown from memory; an empty one is
                    // requested from offset 0, which loadTracks drops if another tab's request is
                    // still running.
                    if(firstTabTracks != null && firstTabTracks.size() > 0){
                        refreshAdapter(firstTabTracks);
                    }else{
                        loadTracks(tabItems.get(0).path, categoryId, 0);
                    }
                } else if (checkedId == radioTwo.getId()) {
                    currentTab = 1;
                    if(secondTabTracks != null && secondTabTracks.size() > 0){
                        refreshAdapter(secondTabTracks);
                    }else{
                        loadTracks(tabItems.get(1).path, categoryId, 0);
                    }
                } else if (checkedId == radioThree.getId()) {
                    currentTab = 2;
                    if(thirdTabTracks != null && thirdTabTracks.size() > 0){
                        refreshAdapter(thirdTabTracks);
                    }else{
                        loadTracks(tabItems.get(2).path, categoryId, 0);
                    }
                }

                // The highlight moves even when the list shown still belongs to the previous tab
                // and the new one is loading.
                updateTabSelection(currentTab);
            }
        });

        adapter.setOnItemClickListener(new TrackGridAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(int position) {
                // position indexes the current tab's list, the same list given to the adapter by
                // refreshAdapter. A tab still loading its first page has no list yet.
                if ((currentTab == 0 ? firstTabTracks : (currentTab == 1 ? secondTabTracks : thirdTabTracks)) == null) {
                    return;
                }
                // The tapped track and categoryId go to a new detail fragment, which is added over
                // this one before this one is hidden.
                if (currentTab == 0) {
                    FragTabGenresTracksDetail fragTabMyMusicTracksDetail = new FragTabGenresTracksDetail();
                    fragTabMyMusicTracksDetail.setTrackItem(firstTabTracks.get(position), categoryId);

                    FragmentNavigator.addFragment(getActivity(), R.id.vfrag, fragTabMyMusicTracksDetail, true);
                } else if(currentTab == 1){
                    FragTabGenresTracksDetail fragTabMyMusicTracksDetail = new FragTabGenresTracksDetail();
                    fragTabMyMusicTracksDetail.setTrackItem(secondTabTracks.get(position), categoryId);

                    FragmentNavigator.addFragment(getActivity(), R.id.vfrag, fragTabMyMusicTracksDetail, true);
                } else if(currentTab == 2){
                    FragTabGenresTracksDetail fragTabMyMusicTracksDetail = new FragTabGenresTracksDetail();
                    fragTabMyMusicTracksDetail.setTrackItem(thirdTabTracks.get(position), categoryId);

                    FragmentNavigator.addFragment(getActivity(), R.id.vfrag, fragTabMyMusicTracksDetail, true);
                }

                FragmentNavigator.hideFragment(getActivity(), FragTabMyMusicGridViewTracks.this);
            }
        });
    }

    /**
     * All three buttons get the same color pair from ThemeColors.
     */
    private void updateTabTextColors(){
        radioOne.setTextColor(SkinStrings.createColorStateList(ThemeColors.inactiveColor, ThemeColors.switchOnColor));
        radioTwo.setTextColor(SkinStrings.createColorStateList(ThemeColors.inactiveColor, ThemeColors.switchOnColor));
        radioThree.setTextColor(SkinStrings.createColorStateList(ThemeColors.inactiveColor, ThemeColors.switchOnColor));
    }

    /**
     * Called through refreshTheme, so a theme change recolors the strip, the group background and
     * the button text.
     */
    private void applyColors(){
        tabLayout.setBackgroundColor(ThemeColors.contentBgColor);
        radioGroup.setBackgroundColor(ThemeColors.contentBgColor);
        updateTabTextColors();
        // The highlight follows currentTab.
        updateTabSelection(currentTab);
    }

    // click listener
    View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Back pops the navigation stack; more opens the search page on top and hides this
            // fragment instead of removing it.
            if (v == backButton) {
                FragmentNavigator.popBack(getActivity());
            } else if(v == moreButton){
                FragTiDalSearchMain fragSearchDevices = new FragTiDalSearchMain();
                FragmentNavigator.addFragment(getActivity(), R.id.vfrag, fragSearchDevices, true);
                FragmentNavigator.hideFragment(getActivity(), FragTabMyMusicGridViewTracks.this);
            }
        }

    };

    /**
     * adapter.setItems receives the tab's own list, not a snapshot.
     */
    private void refreshAdapter(final List<TiDalTracksBaseItem> tracks){
        // Posting defers setItems and notifyDataSetChanged to the handler's thread, after any work
        // already queued there.
        if(handler == null){
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.setItems(tracks);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Keeps one highlight drawable, built on first use and tinted with the primary color. All
     * three backgrounds are cleared first, so exactly one button, or none if current is outside 0
     * to 2, ends up highlighted.
     */
    private void updateTabSelection(int current){
        if(selectedBackground == null){
            selectedBackground = SkinStrings.tintDrawable(SkinStrings.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color)),ThemeColors.primaryColor);
        }
        radioOne.setBackground(null);
        radioTwo.setBackground(null);
        radioThree.setBackground(null);
        // If no drawable could be built, every button stays without a background.
        if(selectedBackground == null){
            return;
        }
        if(current == 0){
            radioOne.setBackground(selectedBackground);
        }else if(1 == current){
            radioTwo.setBackground(selectedBackground);
        }else if(2 == current){
            radioThree.setBackground(selectedBackground);
        }
    }
    /**
     * Cached tinted drawable; a theme change does not rebuild it.
     */
    Drawable selectedBackground = null;

    // Receives the results of track requests for the current tab
    TidalApi.TidalSearchCallback searchCallback = new TidalApi.TidalSearchCallback() {

        // The page is stored in the tab that sent the request, and the current tab is loaded after
        // it if the user switched away. The dialog is closed and isLoading cleared before the handler
        // check, so both happen even when the results are not applied.
        @Override
        public void onSuccess(String searchKeyWord, int total, List<TiDalTracksBaseItem> tracks) {
            if (FeatureFlags.useCustomDialog) {
                dismissProgressDialog();
            } else {
                WAApplication.instance.showLoadingDialog(getActivity(), false, null);
            }

            isLoading = false;
            finishRefresh();
            if(handler == null) return;
            // Only the timeout is cancelled here, unlike stopLoading, so other queued UI updates
            // still run.
            handler.removeCallbacks(loadingTimeout);
            if(loadingTab == 0) {
                if(tracks != null && tracks.size() > 0) {
                    showEmptyView(false);
                    // Total is overwritten by each non-empty page. An empty page leaves total and
                    // offset unchanged, so the same offset is requested again on the next pull-up.
                    firstTabTotal = total;
                    // The first page is stored as received, without filtering, and the page's own
                    // list object becomes the tab's list.
                    if(firstTabTracks == null){
                        firstTabTracks = tracks;
                        firstTabOffset += tracks.size();
                    } else {
                        // Later pages drop tracks already present, and the offset grows only by
                        // what is kept. Example: offset 50 and a page of 50 containing 3 known
                        // tracks adds 47, so the offset becomes 97 and the next request starts at
                        // 97.
                        List<TiDalTracksBaseItem> filteredTracks = filterDuplicates(searchKeyWord, tracks);
                        if(filteredTracks != null){
                            firstTabOffset += filteredTracks.size();
                            firstTabTracks.addAll(filteredTracks);
                        }
                    }
                    if(loadingTab == currentTab) refreshAdapter(firstTabTracks);
                }else{
                    // An empty page shows the empty view only when the tab has nothing stored and
                    // is the visible one.
                    if((firstTabTracks == null || firstTabTracks.size() <= 0) && loadingTab == currentTab) {
                        showEmptyView(true);
                    }
                }
            } else if(loadingTab == 1) {
                if(tracks != null && tracks.size() > 0) {
                    showEmptyView(false);
                    secondTabTotal = total;
                    if(secondTabTracks == null){
                        secondTabTracks = tracks;
                        secondTabOffset += tracks.size();
                    } else {
                        List<TiDalTracksBaseItem> filteredTracks = filterDuplicates(searchKeyWord, tracks);
                        if(filteredTracks != null){
                            secondTabOffset += filteredTracks.size();
                            secondTabTracks.addAll(filteredTracks);
                        }
                    }
                    if(loadingTab == currentTab) refreshAdapter(secondTabTracks);
                }else{
                    if((secondTabTracks == null || secondTabTracks.size() <= 0) && loadingTab == currentTab) {
                        showEmptyView(true);
                    }
                }
            } else if(loadingTab == 2) {
                if(tracks != null && tracks.size() > 0) {
                    showEmptyView(false);
                    thirdTabTotal = total;
                    if(thirdTabTracks == null){
                        thirdTabTracks = tracks;
                        thirdTabOffset += tracks.size();
                    } else {
                        List<TiDalTracksBaseItem> filteredTracks = filterDuplicates(searchKeyWord, tracks);
                        if(filteredTracks != null){
                            thirdTabOffset += filteredTracks.size();
                            thirdTabTracks.addAll(filteredTracks);
                        }
                    }
                    if(loadingTab == currentTab) refreshAdapter(thirdTabTracks);
                }else{
                    if((thirdTabTracks == null || thirdTabTracks.size() <= 0) && loadingTab == currentTab) {
                        showEmptyView(true);
                    }
                }
            }

            // If the user switched to a tab that is still empty while another tab was loading, its
            // load starts here from offset 0, since loadTracks refused it while isLoading was set.
            if(loadingTab != currentTab){
                List<TiDalTracksBaseItem> currentTracks = currentTab == 0 ? firstTabTracks : (currentTab == 1 ? secondTabTracks : thirdTabTracks);
                if(currentTracks == null || currentTracks.size() == 0){
                    loadTracks(tabItems.get(currentTab).path, categoryId, 0);
                }
            }
        }

        @Override
        public void onFailure(Throwable error) {
            // Unlike onSuccess, a failure does not start a load for a tab the user switched to,
            // and the tab's offset stays the same, so the next pull-up retries the same page.
            isLoading = false;
            finishRefresh();

            if(handler == null){
                if(FeatureFlags.useCustomDialog) {
                    dismissProgressDialog();
                }else{
                    WAApplication.instance.showLoadingDialog(getActivity(), false, null);
                }
                return;
            }
            // The timeout is cancelled before the dialog is closed on the handler's thread.
            handler.removeCallbacks(loadingTimeout);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(FeatureFlags.useCustomDialog) {
                        dismissProgressDialog();
                    }else{
                        WAApplication.instance.showLoadingDialog(getActivity(), false, null);
                    }

                    if(adapter == null){
                        return;
                    }
                    // The empty view follows what the adapter currently holds, which may be the
                    // list of a tab other than the one that failed.
                    if(adapter.getItems() == null || adapter.getItems().size() <= 0){
                        showEmptyView(true);
                    }else{
                        showEmptyView(false);
                    }
                }
            });

        }
    };

}
