/*
 * Shows the live radio stations of one province in three tabs, numbered 1, 2 and 3 in currentTab
 * and in requests, each with its own cached list, page counter and has-more flag. loadStationPage
 * asks ResponseCallback.requestStations for ten stations of a tab's page. The shared callback adds
 * the result to the tab recorded in loadingTab, redraws only if that tab is still shown, and then
 * fetches the shown tab if it is still empty. Only one request runs at a time, guarded by
 * isLoading, so a tab switch made during a load is served when that load ends. Tapping a station
 * either plays it through DlnaQueueManager or hands it to alarm selection, and setProvinceInfo
 * must run before the views are built, since the title and every request read the province.
 */
package com.galsaza.view.pagesmsccontent.ximalaya_new.zhibo;

import android.content.res.Resources;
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
import com.galsaza.action.xmly.ResponseCallback;
import com.galsaza.action.xmly.XmlyListCallback;
import com.galsaza.adapter.VisibleRangeScrollListener;
import com.galsaza.adapter.xmly.XmlyZhiboStationAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.SourceAlbumInfo;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListItem;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;
import com.galsaza.model.ximalaya_new.XmlyNewZhiboItemInfo;
import com.galsaza.model.ximalaya_new.XmlyNewZhiboStationItemInfo;
import com.galsaza.service.DlnaQueueManager;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragTabPTRBase;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.ximalaya_new.FragTabXmlyNewBase;
import com.galsaza.view.pagesmsccontent.ximalaya_new.search.FragTabXmlyNewSearchMain;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragTabXmlyNewZhiboStation extends FragTabXmlyNewBase {

    /**
     * One adapter serves all three tabs; refreshList swaps its items and tab type whenever the
     * shown tab changes or a page arrives.
     */
    XmlyZhiboStationAdapter adapter;
    private TextView titleView = null;
    private TextView emptyView = null;
    private Button backButton = null;
    private Button moreButton = null;
    private LinearLayout tabLayout;
    /**
     * List refreshes and adapter notifications are posted here, so they run on the looper this
     * Handler was bound to when the fragment was constructed, not on whichever thread delivers a
     * response or observer message.
     */
    Handler handler = new Handler();
    /**
     * Set by loadStationPage and cleared only in the callback's onSuccess or onError; while it is
     * true, further loadStationPage calls and the pull callback return without requesting.
     */
    private boolean isLoading = false;
    private RadioGroup radioGroup = null;
    private RadioButton radioOne = null;
    private RadioButton radioTwo = null;
    private RadioButton radioThree = null;
    /**
     * Shown tab: 1 uses countryItems and radioOne, 2 uses cityItems and radioTwo, 3 uses
     * networkItems and radioThree; the same number is the type sent to requestStations.
     */
    private int currentTab = 1;
    /**
     * Per-tab caches: the first response for an empty tab replaces the list, later ones are
     * appended, and a null result for an empty tab leaves the field null.
     */
    private List<XmlyNewBaseItem> countryItems = new ArrayList<>();
    private List<XmlyNewBaseItem> cityItems = new ArrayList<>();
    private List<XmlyNewBaseItem> networkItems = new ArrayList<>();
    /**
     * All start false; a response with at least one item sets the tab's flag true, and an empty or
     * null one sets it false, so the pull callback fetches another page only after a non-empty
     * response.
     */
    private boolean hasMoreCountry = false;
    private boolean hasMoreCity = false;
    private boolean hasMoreNetwork = false;
    /**
     * Page last requested for each tab, starting at 1; the pull callback increments it before
     * requesting, and onError undoes that increment.
     */
    private int countryPage = 1;
    private int cityPage = 1;
    private int networkPage = 1;
    /**
     * Tab and page of the request in flight, kept so the callback updates the right cache and
     * counter even if the user has switched tabs since the request was sent.
     */
    private int loadingTab = 1;
    private int loadingPage = 1;
    /**
     * Provides province_name for the title and province_code for every request and search URL; it
     * stays null until setProvinceInfo is called.
     */
    private XmlyNewZhiboItemInfo provinceInfo = null;

    /**
     * Clicks are resolved against the cache of the tab shown at click time, at the position the
     * adapter reports, and each item is cast to the station type before playStation.
     */
    private XmlyZhiboStationAdapter createAdapter() {
        XmlyZhiboStationAdapter adp = new XmlyZhiboStationAdapter(getActivity());
        adp.setOnItemClickListener(new XmlyZhiboStationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, List<XmlyNewBaseItem> list) {
                if (currentTab == 1) {
                    XmlyNewZhiboStationItemInfo xmlyNewZhiboStationItemInfo = (XmlyNewZhiboStationItemInfo)countryItems.get(position);
                    playStation(xmlyNewZhiboStationItemInfo,position);
                } else if (currentTab == 2) {
                    XmlyNewZhiboStationItemInfo xmlyNewZhiboStationItemInfo = (XmlyNewZhiboStationItemInfo)cityItems.get(position);
                    playStation(xmlyNewZhiboStationItemInfo,position);
                } else if (currentTab == 3) {
                    XmlyNewZhiboStationItemInfo xmlyNewZhiboStationItemInfo = (XmlyNewZhiboStationItemInfo)networkItems.get(position);
                    playStation(xmlyNewZhiboStationItemInfo,position);
                }

            }
        });
        return adp;
    }



    @Override
    protected int getLayoutResId() {
        return R.layout.frag_xmly_new_zhibo_detail;
    }

    @Override
    public boolean isAutoRefreshEnabled() {
        return false;
    }

    @Override
    public void refreshSkin() {
        applySkin();
    }

    @Override
    public void initViews() {
        WAApplication.instance.getResources();

        emptyView = (TextView) rootView.findViewById(R.id.id_emptylable);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);

        tabLayout = (LinearLayout) rootView.findViewById(R.id.tabhost_layout);
        tabLayout.setVisibility(View.VISIBLE);

        moreButton.setVisibility(View.VISIBLE);

        // 查找控件
        initPageView(rootView);

        radioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);
        radioOne = (RadioButton) rootView.findViewById(R.id.radio_one);
        radioTwo = (RadioButton) rootView.findViewById(R.id.radio_two);
        radioThree = (RadioButton) rootView.findViewById(R.id.radio_three);

        emptyView.setText(SkinStrings.getString("ximalaya_No_Results"));
        radioOne.setText(SkinStrings.getString("ximalaya_Country"));
        radioTwo.setText(SkinStrings.getString("ximalaya_City"));
        radioThree.setText(SkinStrings.getString("ximalaya_Network"));
        // Reads provinceInfo directly, so setProvinceInfo must have been called before initViews
        // runs.
        titleView.setText(provinceInfo.province_name);

        initListView(rootView);

        adapter = createAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void bindListeners() {
        // 更多
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragTabXmlyNewSearchMain frag = new FragTabXmlyNewSearchMain();
                FragmentNavigator.addFragment(getActivity(), R.id.vfrag, frag, true);
            }
        });

        // 返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.popBack(getActivity());
            }
        });

        // 下拉刷新
        pullLayout.setOnRefreshListener(
                new PullToRefreshLayout.d_2() {
                    @Override
                    public void a(PullToRefreshLayout pullToRefreshLayout) {
                        // Loads the next page of the shown tab. For example, on the country tab at
                        // page 1 with hasMoreCountry true, countryPage becomes 2 and page 2 is
                        // requested. With no more pages known, it only ends the refresh indicator.
                        // While a request is running it returns at once and leaves finishRefresh
                        // to that request's callback.
                        if (isLoading) return;
                        if (currentTab == 1) {
                            if (hasMoreCountry) {
                                countryPage++;
                                loadStationPage(1, countryPage);
                            } else {
                                finishRefresh();
                            }
                        } else if (currentTab == 2) {
                            if (hasMoreCity) {
                                cityPage++;
                                loadStationPage(2, cityPage);
                            } else {
                                finishRefresh();
                            }
                        } else if (currentTab == 3) {
                            if (hasMoreNetwork) {
                                networkPage++;
                                loadStationPage(3, networkPage);
                            } else {
                                finishRefresh();
                            }
                        }
                    }

                    @Override
                    public void b(PullToRefreshLayout view) {
                        // The b callback completes the layout immediately without sending any
                        // request.
                        view.refreshCompleted();
                    }
                }
        );

        // 监听listview更新
        listView.setOnScrollListener(new VisibleRangeScrollListener() {
            @Override
            public void onScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChange(AbsListView view, int scrollState) {
                // Every scroll-state change marks the adapter as scrolled; the radio listener
                // resets this to false on a tab switch.
                adapter.setScrolled(true);

                // 0 is AbsListView.SCROLL_STATE_IDLE.
                if (scrollState == 0) {
                    cancelPendingRequests();
                }
            }

            @Override
            public void onItemVisible(AbsListView view, int position) {
                ImageView imageView = FragTabPTRBase.findItemImageView(view, position, R.id.vicon);
                // Rows without an icon view, or positions beyond the shown tab's cache, load no
                // image.
                if (imageView == null) return;

                // 获取Item数据
                String imgUrl = "";
                // imgUrl stays empty if currentTab holds none of 1 to 3.
                if (currentTab == 1) {
                    if (position >= countryItems.size()) return;
                    XmlyNewZhiboStationItemInfo xmlyNewZhiboStationItemInfo = (XmlyNewZhiboStationItemInfo)countryItems.get(position);
                    imgUrl = xmlyNewZhiboStationItemInfo.cover_url_large;
                } else if (currentTab == 2) {
                    if (position >= cityItems.size()) return;
                    XmlyNewZhiboStationItemInfo xmlyNewZhiboStationItemInfo = (XmlyNewZhiboStationItemInfo)cityItems.get(position);
                    imgUrl = xmlyNewZhiboStationItemInfo.cover_url_large;
                } else if (currentTab == 3) {
                    if (position >= networkItems.size()) return;
                    XmlyNewZhiboStationItemInfo xmlyNewZhiboStationItemInfo = (XmlyNewZhiboStationItemInfo)networkItems.get(position);
                    imgUrl = xmlyNewZhiboStationItemInfo.cover_url_large;
                }

                // Requests a square bitmap of width_60 pixels per side, using the adapter's
                // default icon as both placeholder and error image and caching the source image on
                // disk.
                int imgSize = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_60);
                ImageLoadConfig imageLoadConfig = ImageLoadConfig.parseBuilder(GlideLoader.defaultConfig)
                        .setSkipMemoryCache(false).setAsBitmap(true)
                        .setPlaceHolderResId(adapter.getDefaultIconResId())
                        .setErrorResId(adapter.getDefaultIconResId())
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                        .setSize(new ImageLoadConfig.OverrideSize(imgSize, imgSize))
                        .build();

                GlideLoader.load(getContext(), imageView, imgUrl, imageLoadConfig, null);

            }
        });

        // radio group
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A tab with cached items is redrawn from memory; an empty one requests its
                // current page. If another load is still running, that call returns without
                // effect, and the callback's loadCurrentTabIfEmpty picks the tab up once the load
                // ends.
                cancelPendingRequests();
                adapter.setScrolled(false);
                if (checkedId == radioOne.getId()) {
                    currentTab = 1;
                    if (countryItems != null && countryItems.size() > 0) {
                        refreshList(countryItems);
                    } else {
                        loadStationPage(1, countryPage);
                    }
                } else if (checkedId == radioTwo.getId()) {
                    currentTab = 2;
                    if (cityItems != null && cityItems.size() > 0) {
                        refreshList(cityItems);
                    } else {
                        loadStationPage(2, cityPage);
                    }
                } else if (checkedId == radioThree.getId()) {
                    currentTab = 3;
                    if (networkItems != null && networkItems.size() > 0) {
                        refreshList(networkItems);
                    } else {
                        loadStationPage(3, networkPage);
                    }
                }
            }
        });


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
        setActivityCreated(true);
        // Requests page 1 of tab 1 once the activity exists, matching the initial currentTab and
        // countryPage values of 1.
        loadStationPage(1, countryPage);
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelPendingRequests();
    }


    /**
     * Gives tab text a colour state list running from inactiveColor to switchOnColor, and gives
     * each button the tab selector drawable tinted with switchOnColor. It reads the view fields,
     * so initViews must have run before refreshSkin calls it.
     */
    private void applySkin() {
        tabLayout.setBackgroundColor(ThemeColors.contentBgColor);
        radioGroup.setBackgroundColor(ThemeColors.contentBgColor);
        radioOne.setTextColor(SkinStrings.createColorStateList(ThemeColors.inactiveColor, ThemeColors.switchOnColor));
        radioTwo.setTextColor(SkinStrings.createColorStateList(ThemeColors.inactiveColor, ThemeColors.switchOnColor));
        radioThree.setTextColor(SkinStrings.createColorStateList(ThemeColors.inactiveColor, ThemeColors.switchOnColor));

        Resources res = WAApplication.instance.getResources();
        Drawable selOff = res.getDrawable(R.drawable.select_tabs_radiobtn_color);
        Drawable selOne = SkinStrings.tintDrawable(selOff, ThemeColors.switchOnColor);
        Drawable selTwo = SkinStrings.tintDrawable(selOff, ThemeColors.switchOnColor);
        Drawable selThree = SkinStrings.tintDrawable(selOff, ThemeColors.switchOnColor);
        radioOne.setBackground(selOne);
        radioTwo.setBackground(selTwo);
        radioThree.setBackground(selThree);
    }


    @Override
    public void update(final Observable observable, final Object data) {
        super.update(observable, data);
        // Only album-info updates are handled; they redraw the current list through the handler
        // without reloading anything.
        if (data instanceof AlbumMessage) {
            AlbumMessage msg = (AlbumMessage) data;
            MessageAlbumType type = msg.getType();
            if (!type.equals(MessageAlbumType.TYPE_UPDATE_ALBUMINFO)) return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Returns without effect until the adapter exists. The posted runnable reads currentTab when
     * it runs, not when it is posted, and a null or empty list shows the empty label.
     */
    private void refreshList(final List<XmlyNewBaseItem> items) {
        if (handler == null)
            return;
        if (adapter == null)
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                //判断是否有返回数据，有则隐藏emptyView,否则显示emptyVIew
                if (items != null && items.size() > 0) {
                    showEmptyView(rootView, false);
                } else {
                    showEmptyView(rootView, true);
                }
                adapter.setItems(items);
                adapter.setTabType(currentTab);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The tab is the one the request was sent for, and a tab switch does not clear isLoading.
     */
    XmlyListCallback callback = new XmlyListCallback(){
        @Override
        public void onSuccess(XmlyNewAlbumListItem xmlyNewAlbumListItem, List<XmlyNewBaseItem> result) {
            WAApplication.instance.showLoadingDialog(getActivity(),false,null);
            isLoading = false;
            finishRefresh();
            if (loadingTab == 1) {
                if (result!=null && result.size()>0) {
                    hasMoreCountry = true;
                } else {
                    hasMoreCountry = false;
                }
                if (countryItems!=null && countryItems.size()>0) {
                    if (result != null) countryItems.addAll(result);
                } else {
                    countryItems = result;
                }
                if (currentTab == 1) refreshList(countryItems);
            } else if (loadingTab == 2) {
                if (result!=null && result.size()>0) {
                    hasMoreCity = true;
                } else {
                    hasMoreCity = false;
                }
                if (cityItems!=null && cityItems.size()>0) {
                    if (result != null) cityItems.addAll(result);
                } else {
                    cityItems = result;
                }
                if (currentTab == 2) refreshList(cityItems);
            } else if (loadingTab == 3) {
                if (result!=null && result.size()>0) {
                    hasMoreNetwork = true;
                } else {
                    hasMoreNetwork = false;
                }
                if (networkItems!=null && networkItems.size()>0) {
                    if (result != null) networkItems.addAll(result);
                } else {
                    networkItems = result;
                }
                if (currentTab == 3) refreshList(networkItems);
            }
            // A tab switched to during this load was skipped by the isLoading guard; now that
            // isLoading is false, it is fetched if it is still empty.
            if (loadingTab != currentTab) loadCurrentTabIfEmpty();
        }

        @Override
        public void onError(Throwable e) {
            // On failure the tab keeps its cached items, and a page counter advanced by a pull is
            // rolled back.
            isLoading = false;
            finishRefresh();
            // For example, a pull that moved cityPage to 3 and then failed puts it back to 2, so
            // the next pull asks for page 3 again. A failure on page 1 changes no counter and
            // leaves the tab empty, so switching back to it requests page 1 again.
            if (loadingPage > 1) {
                if (loadingTab == 1) countryPage--;
                else if (loadingTab == 2) cityPage--;
                else if (loadingTab == 3) networkPage--;
            }
            WAApplication.instance.showLoadingDialog(getActivity(),false,null);
            List<XmlyNewBaseItem> items = null;
            if (currentTab == 1) {
                items = countryItems;
            } else if (currentTab == 2) {
                items = cityItems;
            } else if (currentTab == 3) {
                items = networkItems;
            }
            // Redraws the shown tab from its cache, which shows the empty label if that tab has
            // nothing.
            refreshList(items);
            if (loadingTab != currentTab) loadCurrentTabIfEmpty();
        }
    };

    /**
     * Drops the call without effect while another request runs, so callers that still need data
     * rely on loadCurrentTabIfEmpty afterwards. Otherwise it records the target, shows the loading
     * dialog and asks for 10 items per page; both callback paths hide the dialog again.
     */
    private void loadStationPage(int type, int page) {
        if (isLoading) return;
        isLoading = true;
        loadingTab = type;
        loadingPage = page;
        WAApplication.instance.showLoadingDialog(getActivity(),true, SkinStrings.getString("ximalaya_Loading____"));
        ResponseCallback.requestStations(type,provinceInfo.province_code,page,10,callback);
    }

    /**
     * Called only after a request ends for a tab other than the shown one; it requests the shown
     * tab's current page when that tab's cache is null or empty.
     */
    private void loadCurrentTabIfEmpty() {
        if (currentTab == 1 && (countryItems == null || countryItems.size() == 0)) {
            loadStationPage(1, countryPage);
        } else if (currentTab == 2 && (cityItems == null || cityItems.size() == 0)) {
            loadStationPage(2, cityPage);
        } else if (currentTab == 3 && (networkItems == null || networkItems.size() == 0)) {
            loadStationPage(3, networkPage);
        }
    }

    private void cancelPendingRequests() {

    }

    /**
     * Must be called before the fragment's views are created and before onActivityCreated, since
     * both read provinceInfo.
     */
    public void setProvinceInfo(XmlyNewZhiboItemInfo provinceInfo) {
        this.provinceInfo = provinceInfo;
    }

    /**
     * Stops without effect if the station or its AlbumInfo conversion is null. The single
     * converted album is the whole play context. SearchUrl records the tab type and that tab's
     * page counter with size 10, which is the latest page requested for the tab rather than one
     * derived from the position: with country pages 1 and 2 loaded, tapping position 3 still
     * records page 2.
     */
    private void playStation(XmlyNewZhiboStationItemInfo xmlyNewZhiboStationItemInfo,int position) {
        if (xmlyNewZhiboStationItemInfo == null) return;
        AlbumInfo albumInfo =  XmlyNewZhiboStationItemInfo.covert2AlbumInfo(xmlyNewZhiboStationItemInfo);
        if (albumInfo == null) return;
        List<AlbumInfo> contextList = new ArrayList<>();
        contextList.add(albumInfo);
        SourceItemBase sourceInfo = new SourceItemBase();
        sourceInfo.Name = xmlyNewZhiboStationItemInfo.radio_name;
        sourceInfo.Source = "Ximalaya";
        sourceInfo.SearchUrl = "";
        sourceInfo.isRadio = true;

        if (currentTab == 1) {
            sourceInfo.SearchUrl = ResponseCallback.buildStationsUrl(1,provinceInfo.province_code,countryPage,10);
        } else if (currentTab == 2) {
            sourceInfo.SearchUrl = ResponseCallback.buildStationsUrl(2,provinceInfo.province_code,cityPage,10);
        } else if (currentTab == 3) {
            sourceInfo.SearchUrl = ResponseCallback.buildStationsUrl(3,provinceInfo.province_code,networkPage,10);
        }

        // With lastSeekbar1Time set, the station is handed to alarm selection instead of being
        // played. LastPlayIndex is 1-based, so position 0 becomes 1.
        if (lastSeekbar1Time) {
            sourceInfo.LastPlayIndex = position+1;
            // 按track_title显示
            sourceInfo.Name = albumInfo.title+" - "+xmlyNewZhiboStationItemInfo.radio_name;
            playWithAlarm(sourceInfo, contextList);
        }else{
            // Plays index 0, the only entry in contextList, and then calls onAlbumPlayed.
            DlnaQueueManager.playAlbumList(sourceInfo, contextList, 0);
            onAlbumPlayed();
        }
    }

    /**
     * Wraps the source and list in a SourceAlbumInfo labelled Ximalaya and passes it to the host
     * activity, which must be an AlarmMusicSelectActivity, or the cast throws ClassCastException.
     */
    private void playWithAlarm(SourceItemBase source, List<AlbumInfo> list) {
        SourceAlbumInfo msi = new SourceAlbumInfo(source, list);
        AlarmContextItem item = new AlarmContextItem("Ximalaya", msi);
        item.setName(source.Name);
        ((AlarmMusicSelectActivity) getActivity()).onAlarmItemSelected(item);
    }
}
