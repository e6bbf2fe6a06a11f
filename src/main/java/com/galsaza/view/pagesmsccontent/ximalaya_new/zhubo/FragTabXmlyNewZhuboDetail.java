/*
 * Shows a paged list of announcers for one category across three tabs picked by a radio group,
 * each tab keeping its own item list, page number and has-more flag. loadPage starts at most one
 * request at a time, guarded by loading, and records the tab in loadingTab. dataCallback files the
 * response under that tab, redraws the list only if that tab is still showing, and then
 * loadCurrentTabIfEmpty may start a load for a tab the user switched to meanwhile. setZhuboInfo
 * must be called before the views are built, because initViews and loadPage both read zhuboInfo.
 */
package com.galsaza.view.pagesmsccontent.ximalaya_new.zhubo;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.skin.SkinStrings;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.xmly.AnnouncerListCallback;
import com.galsaza.action.xmly.AnnouncerRequest;
import com.galsaza.adapter.VisibleRangeScrollListener;
import com.galsaza.adapter.xmly.ZhuboListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListItem;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;
import com.galsaza.model.ximalaya_new.XmlyNewZhuboAnnouncersItemInfo;
import com.galsaza.model.ximalaya_new.XmlyNewZhuboItemInfo;
import com.galsaza.view.pagesmsccontent.FragTabPTRBase;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.ximalaya_new.FragTabXmlyNewBase;
import com.galsaza.view.pagesmsccontent.ximalaya_new.search.FragTabXmlyNewSearchMain;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class FragTabXmlyNewZhuboDetail extends FragTabXmlyNewBase {

    /**
     * The title shows the category name of the zhuboInfo passed in through setZhuboInfo.
     */
    private TextView titleView = null;
    private TextView emptyLabel = null;
    private Button backButton = null;
    private Button moreButton = null;
    /**
     * One adapter is shared by all three tabs; refreshList swaps its item list and tab number
     * instead of creating a new adapter.
     */
    ZhuboListAdapter adapter;
    /**
     * Created along with the fragment, so every runnable posted by refreshList runs on the thread
     * that constructed this fragment.
     */
    Handler handler = new Handler();
    /**
     * True from loadPage until dataCallback's onLoaded or onError runs; while it is set, further
     * loadPage calls return at once.
     */
    private boolean loading = false;
    private RadioGroup radioGroup = null;
    private RadioButton radioOne = null;
    private RadioButton radioTwo = null;
    private RadioButton radioThree = null;
    private LinearLayout tabHostLayout;
    // 1 = hot, 2 = latest, 3 = most fans; also passed to the request as the list type
    private int currentTab = 1;
    // Tab of the request in flight, so its response is filed under that tab
    private int loadingTab = 1;
    /**
     * These lists can be replaced by the callback's items list, which may be null. That is why
     * each read checks for null before checking size.
     */
    private List<XmlyNewBaseItem> hotList = new ArrayList<XmlyNewBaseItem>();
    private List<XmlyNewBaseItem> latestList = new ArrayList<XmlyNewBaseItem>();
    private List<XmlyNewBaseItem> fansList = new ArrayList<XmlyNewBaseItem>();
    /**
     * Each is set true whenever the last page for its tab returned at least one item. With 25
     * announcers and 10 per page, pages 1 to 3 return 10, 10 and 5 items and leave the flag true;
     * page 4 returns none and clears it.
     */
    private boolean hasMoreHot = false;
    private boolean hasMoreLatest = false;
    private boolean hasMoreFans = false;
    /**
     * Each is the 1-based page last requested for its tab. onLoadMore increments it before
     * loading, and onError decrements it again if that load fails.
     */
    private int hotPage = 1;
    private int latestPage = 1;
    private int fansPage = 1;
    private XmlyNewZhuboItemInfo zhuboInfo = null;

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_xmly_new_zhubo_detail;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first fetch, page 1 of the hot tab, which fills hotList through dataCallback.
        setSwipeEnabled(true);
        loadPage(1,hotPage);
    }


    @Override
    public void applyTheme() {
        this.applySkinColors();
    }

    @Override
    public void initViews() {
        WAApplication.instance.getResources();

        emptyLabel = (TextView) rootView.findViewById(R.id.id_emptylable);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        tabHostLayout = rootView.findViewById(R.id.tabhost_layout);
        tabHostLayout.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.VISIBLE);
        this.initPageView(rootView);

        radioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);
        radioOne = rootView.findViewById(R.id.radio_one);
        radioTwo = rootView.findViewById(R.id.radio_two);
        radioThree = rootView.findViewById(R.id.radio_three);

        emptyLabel.setText(SkinStrings.getString("ximalaya_No_Results"));
        radioOne.setText(SkinStrings.getString("ximalaya_Hot"));
        radioTwo.setText(SkinStrings.getString("zuixin"));
        radioThree.setText(SkinStrings.getString("fans_zuiduo"));
        // zhuboInfo must already be set here; a null zhuboInfo fails on this line.
        titleView.setText(zhuboInfo.vcategory_name);

        applyPageTheme(rootView);
        // The adapter is attached with no items; the first refreshList call from dataCallback
        // fills it.
        adapter = createAdapter();
        listView.setAdapter(adapter);

    }

    @Override
    public void setListeners() {


        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                FragTabXmlyNewSearchMain frag = new FragTabXmlyNewSearchMain();
                FragmentNavigator.navigate(getActivity(), R.id.vfrag, frag, true);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                FragmentNavigator.goBack(getActivity());
            }
        });
        // Pull-down refresh only dismisses the indicator and keeps the lists already loaded; only
        // pull-up load-more fetches data.
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.refreshCompleted();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // A request is already running, so the load-more indicator is closed at once
                // instead of queuing a second request.
                if (loading) {
                    finishLoadMore();
                    return;
                }
                // Only the visible tab's page advances. When its has-more flag is false, the
                // indicator is closed and no request is made.
                if (currentTab == 1) {
                    if (hasMoreHot) {
                        hotPage++;
                        loadPage(1,hotPage);
                    } else {
                        finishLoadMore();
                    }
                } else if (currentTab == 2) {
                    if (hasMoreLatest) {
                        latestPage++;
                        loadPage(2,latestPage);
                    } else {
                        finishLoadMore();
                    }
                } else if (currentTab == 3) {
                    if (hasMoreFans) {
                        fansPage++;
                        loadPage(3,fansPage);
                    } else {
                        finishLoadMore();
                    }
                }
            }
        });

        listView.setOnScrollListener(new VisibleRangeScrollListener() {
            @Override
            public void onItemVisible(AbsListView view, int index) {
                ImageView iconView = FragTabPTRBase.findIconView(view, index, R.id.vicon);
                if (iconView == null) return;

                String imgUrl = "";
                if (currentTab == 1) {
                    imgUrl = ((XmlyNewZhuboAnnouncersItemInfo) hotList.get(index)).avatar_url;
                } else if (currentTab == 2) {
                    imgUrl = ((XmlyNewZhuboAnnouncersItemInfo) latestList.get(index)).avatar_url;
                } else if (currentTab == 3) {
                    imgUrl = ((XmlyNewZhuboAnnouncersItemInfo) fansList.get(index)).avatar_url;
                }

                // The icon is decoded at the width_60 size in both dimensions, and the adapter's
                // placeholder doubles as the error image.
                int iconWidth = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_60);

                ImageLoadConfig.OverrideSize overrideSize = new ImageLoadConfig.OverrideSize(iconWidth, iconWidth);
                // Keeps the memory cache on and caches the source image on disk, so icons scrolled
                // back into view can be served from cache.
                ImageLoadConfig imageConfig = ImageLoadConfig.parseBuilder(GlideLoader.defaultConfig)
                        .setSkipMemoryCache(false)
                        .setAsBitmap(true)
                        .setPlaceHolderResId(adapter.getPlaceholderRes())
                        .setErrorResId(adapter.getPlaceholderRes())
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                        .setSize(overrideSize)
                        .build();

                GlideLoader.load(getContext(), iconView, imgUrl, imageConfig, null);
            }

            @Override
            public void onScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChange(AbsListView view, int scrollState) {
                // Turns image loading back on once the user scrolls, after a tab switch turned it
                // off.
                adapter.setImagesEnabled(true);
                if(scrollState == SCROLL_STATE_IDLE) {
                    cancelLoading();
                }
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Images are paused while the tab changes. A tab that already has items is redrawn
                // from memory, and an empty one is fetched from its stored page.
                cancelLoading();
                adapter.setImagesEnabled(false);
                if (checkedId == radioOne.getId()) {
                    currentTab = 1;
                    if(hotList!=null&&hotList.size()>0){
                        refreshList(hotList);
                    }else {
                        // If another tab's request is still running, loadPage returns without
                        // effect. The fetch then happens later through loadCurrentTabIfEmpty, once
                        // that request finishes.
                        loadPage(1,hotPage);
                    }
                } else if (checkedId == radioTwo.getId()) {
                    currentTab = 2;
                    if(latestList!=null&&latestList.size()>0){
                        refreshList(latestList);
                    }else {
                        loadPage(2,latestPage);
                    }
                } else if (checkedId == radioThree.getId()) {
                    currentTab = 3;
                    if(fansList!=null&&fansList.size()>0){
                        refreshList(fansList);
                    }else {
                        loadPage(3,fansPage);
                    }
                }
            }
        });

    }

    private ZhuboListAdapter createAdapter() {
        ZhuboListAdapter adapter = new ZhuboListAdapter(getActivity());
        // The clicked position is looked up in the current tab's list rather than in the itemList
        // argument. The chosen announcer is then opened in a detail fragment pushed onto the back
        // stack.
        adapter.setOnItemClickListener(new ZhuboListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, List<XmlyNewBaseItem> itemList) {

                if (currentTab == 1) {
                    FragTabXmlyNewZhuboDetailInfo detailInfo = new FragTabXmlyNewZhuboDetailInfo();
                    detailInfo.setItemInfo((XmlyNewZhuboAnnouncersItemInfo) hotList.get(position));
                    FragmentNavigator.navigate(getActivity(), R.id.vfrag, detailInfo, true);
                } else if (currentTab == 2) {
                    FragTabXmlyNewZhuboDetailInfo detailInfo = new FragTabXmlyNewZhuboDetailInfo();
                    detailInfo.setItemInfo((XmlyNewZhuboAnnouncersItemInfo) latestList.get(position));
                    FragmentNavigator.navigate(getActivity(), R.id.vfrag, detailInfo, true);
                } else if (currentTab == 3) {
                    FragTabXmlyNewZhuboDetailInfo detailInfo = new FragTabXmlyNewZhuboDetailInfo();
                    detailInfo.setItemInfo((XmlyNewZhuboAnnouncersItemInfo) fansList.get(position));
                    FragmentNavigator.navigate(getActivity(), R.id.vfrag, detailInfo, true);
                }
            }
        });

        return adapter;
    }
    @Override
    public void onPause() {
        super.onPause();
        cancelLoading();
    }

    /**
     * Takes local copies of handler and adapter and returns early if either is null. The update
     * itself is posted, so it runs on the handler's thread after the current call returns.
     */
    private void refreshList(final List<XmlyNewBaseItem> items) {
        Handler h = handler;
        if(h == null) {
            return;
        }

        ZhuboListAdapter currentAdapter = adapter;
        if(currentAdapter == null) {
            return;
        }

        h.post(new Runnable() {
            @Override
            public void run() {
                // A null or empty list shows the empty label. The adapter still receives the list,
                // and currentTab is read when the runnable runs, not when it is posted.
                if (items != null && items.size() > 0) {
                    setEmptyState(rootView, false);
                }else{
                    setEmptyState(rootView, true);
                }
                adapter.setItems(items);
                adapter.setTab(currentTab);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void cancelLoading() {

    }

    /**
     * Does nothing when the visible tab is the one just loaded, since that response was already
     * shown. Otherwise it fetches the visible tab's stored page if that tab has no items. For
     * example, switching from hot to latest during the first hot load leaves latestList empty, and
     * this call then loads latest page 1.
     */
    private void loadCurrentTabIfEmpty() {
        if (currentTab == loadingTab) {
            return;
        }
        if (currentTab == 1 && (hotList == null || hotList.size() == 0)) {
            loadPage(1, hotPage);
        } else if (currentTab == 2 && (latestList == null || latestList.size() == 0)) {
            loadPage(2, latestPage);
        } else if (currentTab == 3 && (fansList == null || fansList.size() == 0)) {
            loadPage(3, fansPage);
        }
    }
    /**
     * Results are filed under the tab the request was made for.
     */
    AnnouncerListCallback dataCallback = new AnnouncerListCallback() {
        @Override
        public void onLoaded(XmlyNewAlbumListItem albumList,List<XmlyNewBaseItem> items) {
            // Hides the loading dialog and clears loading before anything else, so the loadPage
            // call made by loadCurrentTabIfEmpty below is not rejected.
            WAApplication.instance.showLoadingDialog(getActivity(),false,null);
            loading = false;
            finishLoadMore();

            if(loadingTab==1) {
                if(items!=null&&items.size()>0){
                    hasMoreHot=true;
                }else{
                    hasMoreHot=false;
                }

                // The first response replaces the list outright, so a null items list makes
                // hotList null. Later responses are appended to the existing items.
                if(hotList!=null&&hotList.size()>0){
                   if(items!=null){
                       hotList.addAll(items);
                   }
                }else {
                    hotList=items;
                }
                // When the user has moved to another tab, the data is only stored; it is drawn
                // when they return to this tab, through the radio handler.
                if(currentTab==1){
                    refreshList(hotList);
                }

            }else if(loadingTab==2){
                if(items!=null&&items.size()>0){
                    hasMoreLatest=true;
                }else{
                    hasMoreLatest=false;
                }

                if(latestList!=null&&latestList.size()>0){
                    if(items!=null){
                        latestList.addAll(items);
                    }
                }else {
                    latestList=items;
                }

                if(currentTab==2){
                    refreshList(latestList);
                }

            }else if(loadingTab==3){
                if(items!=null&&items.size()>0){
                    hasMoreFans=true;
                }else{
                    hasMoreFans=false;
                }

                if(fansList!=null&&fansList.size()>0){
                    if(items!=null){
                        fansList.addAll(items);
                    }
                }else {
                    fansList=items;
                }

                if(currentTab==3){
                    refreshList(fansList);
                }

            }
            // Runs after storing the response so that a tab switched to during this request gets
            // its own fetch.
            loadCurrentTabIfEmpty();
        }

        @Override
        public void onError(Throwable error) {
            loading = false;
            finishLoadMore();
            WAApplication.instance.showLoadingDialog(getActivity(),false,null);
            // Redraws whatever the visible tab already holds, so existing rows stay on screen and
            // an empty tab shows the empty label.
            List<XmlyNewBaseItem> list = null;
            if(currentTab==1) {
                list = hotList;
            }else if(currentTab==2){
                list =latestList;
            }else if(currentTab==3){
                list = fansList;
            }
            refreshList(list);
            // Rolls back the page counter of the tab whose request failed, so the next load-more
            // asks for the same page again. Page 1 is never decremented.
            if(loadingTab==1&&hotPage>1){
                hotPage--;
            }else if(loadingTab==2&&latestPage>1){
                latestPage--;
            }else if(loadingTab==3&&fansPage>1){
                fansPage--;
            }
            loadCurrentTabIfEmpty();
        }
    };

    /**
     * Fetches one page of 10 announcers of zhuboInfo's category. The tab number is also sent as
     * the list type, and the response goes to dataCallback. The loading dialog is hidden again in
     * both callback paths.
     */
    private void loadPage(int tab,int page) {
        if(loading) { return; }
        loading = true;
        loadingTab = tab;
        WAApplication.instance.showLoadingDialog(getActivity(),true,SkinStrings.getString("ximalaya_Loading____"));
        AnnouncerRequest.fetchList(zhuboInfo.id, page, 10,tab, dataCallback);
    }

    private void applySkinColors() {

        // Uses the theme's content background for the tab strip. Each radio button gets text
        // colors that switch between the inactive and switch-on theme colors.
        tabHostLayout.setBackgroundColor(ThemeColors.contentBgColor);
        radioGroup.setBackgroundColor(ThemeColors.contentBgColor);

        radioOne.setTextColor(SkinStrings.getColorStateList(ThemeColors.inactiveColor, ThemeColors.switchOnColor));
        radioTwo.setTextColor(SkinStrings.getColorStateList(ThemeColors.inactiveColor,ThemeColors.switchOnColor));
        radioThree.setTextColor(SkinStrings.getColorStateList(ThemeColors.inactiveColor,ThemeColors.switchOnColor));
        Drawable selectTabsRadioButtonColor = WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color);

        // Each radio button gets its own tinted drawable built from the same selector resource and
        // tinted with the theme's switch-on color.
        Drawable drawablePlay = SkinStrings.tintDrawable(selectTabsRadioButtonColor, ThemeColors.switchOnColor);
        Drawable drawableFavorite = SkinStrings.tintDrawable(selectTabsRadioButtonColor, ThemeColors.switchOnColor);
        Drawable drawableStop = SkinStrings.tintDrawable(selectTabsRadioButtonColor, ThemeColors.switchOnColor);

        radioOne.setBackground(drawablePlay);
        radioTwo.setBackground(drawableFavorite);
        radioThree.setBackground(drawableStop);

    }
    /**
     * Must be called before the fragment is shown. Its id is sent with every page request, and its
     * category name becomes the title.
     */
    public void setZhuboInfo(XmlyNewZhuboItemInfo info) {
        this.zhuboInfo = info;
    }
}
