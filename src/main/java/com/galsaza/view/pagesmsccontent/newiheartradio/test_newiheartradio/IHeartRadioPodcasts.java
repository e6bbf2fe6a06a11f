/*
 * Shows a grid of podcasts for one station, chosen from a drop-down list of stations. onCreateView
 * inflates the layout once and then runs initViews, initListeners and applySkin in that order.
 * initViews ends by loading stations, either from the cache or through an async request whose
 * StationsCallback leads to the same naming and selection step. Selecting a station records
 * selectedIndex, sets the label and requests that station's podcasts, and EpisodesCallback ignores
 * replies for any station other than the selected one. Clicking a podcast opens a detail fragment,
 * and the search button opens a search fragment.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pulltorefresh.library.view.PTRGridView;
import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.iheartradio.api.IHeartRadioActions;
import com.galsaza.adapter.iheartradio.PodcastAdapter;
import com.galsaza.adapter.iheartradio.callback.ItemClickCallback;
import com.galsaza.app.WAApplication;
import com.galsaza.model.newiheartradio.model.PodcastItem;
import com.galsaza.model.newiheartradio.model.StationItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.rhapsody.popup.SelectionPopup;

import java.util.ArrayList;
import java.util.List;

public class IHeartRadioPodcasts extends IHeartRadioBase {
    private Button backButton = null;
    private Button searchButton = null;
    private TextView titleView = null;

    private RelativeLayout pullDownLayout = null;
    private TextView typeText = null;
    private ImageView arrowImage = null;
    private SelectionPopup dropdownPopup = null;
    /**
     * Index into stations of the current station. It starts at 0 and is changed only by
     * selectStation after a bounds check, so the callbacks can use it to identify the station they
     * expect replies for.
     */
    private int selectedIndex;
    private RelativeLayout contentLayout = null;
    /**
     * Shown while the drop-down is open and hidden whenever it closes. It is package-visible,
     * unlike the other views.
     */
    View overlayView;

    /**
     * Built from stations in applyStationNames. selectStation reads it with the same index it uses
     * for stations.
     */
    private List<String> stationNames = null;
    private List<StationItem> stations = null;
    private List<PodcastItem> episodes = null;

    private PodcastAdapter podcastAdapter = null;

    /**
     * The three callbacks are created lazily on first use and then reused, so repeated loads pass
     * the same instance each time.
     */
    IHeartRadioPodcasts.StationsCallback stationsCallback = null;
    IHeartRadioPodcasts.PodcastClickListener podcastListener = null;
    IHeartRadioPodcasts.EpisodesCallback episodesCallback = null;

    /**
     * Needs the views and podcastAdapter created in initViews; onCreateView calls it only after
     * initViews.
     */
    @Override
    public void initListeners() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new search fragment that shares this page's host fragment.
                IHeartRadioBase frag = new IHeartRadioSearch();
                frag.setFragment(fragment);
                showFragment(fragment.getFragmentActivity(), fragment.getFragId(), frag, true);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentNavigator.goBack(fragment.getFragmentActivity());
            }
        });

        if (podcastListener == null) {
            podcastListener = new IHeartRadioPodcasts.PodcastClickListener();
        }
        // Podcast clicks reach the listener through the adapter, not through the grid.
        podcastAdapter.setItemClickCallback(podcastListener);

        pullDownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.KITKAT)
            public void onClick(View v) {
                // Only v == pullDownLayout is handled below; the popup is sized from the anchor
                // width and the content height.
                int popupWindow_left = pullDownLayout.getLeft();
                int popupWindow_popupHeight = contentLayout.getHeight() * 5 / 6;

                int[] location = new int[2];
                pullDownLayout.getLocationOnScreen(location);
                int popupWindow_top = location[1];
                popupWindow_top += pullDownLayout.getHeight();

                if (v == pullDownLayout) {
                    // The popup and its listeners are built once on the first click; later clicks
                    // reuse it and only refresh its items and selection.
                    if (dropdownPopup == null) {
                        dropdownPopup = new SelectionPopup(fragment.getFragmentActivity(), pullDownLayout.getWidth(),
                                contentLayout.getHeight() * 5 / 6);

                        // Every way of closing the popup, including the toggle below, passes
                        // through here to restore the background, hide the overlay and rotate the
                        // arrow back.
                        dropdownPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                pullDownLayout.setBackgroundResource(R.drawable.icon_libg_f);
                                overlayView.setVisibility(View.GONE);
                                animateArrow(false);
                            }
                        });

                        dropdownPopup.setItems(stationNames);
                        dropdownPopup.setSelectedIndex(0);

                        dropdownPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The click position is shifted down by one, so position 0 never
                                // selects a station and position 3 selects station 2. Out-of-range
                                // results leave the popup open.
                                int index = position - 1;
                                if (index >= 0 && index < stations.size()) {
                                    selectStation(index);
                                    dropdownPopup.setSelectedIndex(index);
                                    dropdownPopup.dismiss();
                                }
                            }
                        });
                    }

                    // The click toggles the popup: a closed popup is refreshed with the latest
                    // names and the last selection, then shown right below the anchor.
                    if (dropdownPopup.isShowing() == false) {
                        overlayView.setVisibility(View.VISIBLE);
                        dropdownPopup.setItems(stationNames);
                        dropdownPopup.setSelectedIndex(selectedIndex);
                        dropdownPopup.showAsDropDown(pullDownLayout, 0, 0, 0);
                        pullDownLayout.setBackgroundResource(R.drawable.sourcemanage_iheartliveradio_002);
                        animateArrow(true);
                    } else {
                        // Hiding the overlay here repeats what the dismiss listener also does.
                        overlayView.setVisibility(View.GONE);
                        dropdownPopup.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Runs after initViews, so the menu text color set here replaces the white set on typeText
     * there.
     */
    @Override
    public void applySkin() {
        super.applySkin();

        Drawable arrowDf = resources.getDrawable(R.drawable.sourcemanage_iheartliveradio_001_default);
        // The tinted copy is used only when tinting returns a drawable; otherwise the arrow keeps
        // the image from the layout.
        Drawable dfArrow = com.skin.SkinStrings.tintDrawable(WAApplication.instance, arrowDf, config.ThemeColors.menuTextColor);
        if (dfArrow != null) {
            arrowImage.setImageDrawable(dfArrow);
        }

        typeText.setTextColor(config.ThemeColors.menuTextColor);
    }

    @Override
    public void initViews() {
        View headerView = rootView.findViewById(R.id.vheader);
        backButton = (Button) rootView.findViewById(R.id.vback);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        titleView.setText(com.skin.SkinStrings.getString("iheartradio_Podcasts"));

        searchButton = (Button) rootView.findViewById(R.id.vmore);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setBackgroundResource(R.drawable.select_icon_navigation_search);

        // gridView is not declared here; it is assigned a field from the base class.
        gridView = (PTRGridView) rootView.findViewById(R.id.vgrid);
        gridView.setPadding(resources.getDimensionPixelSize(R.dimen.width_20), 0, resources.getDimensionPixelSize(R.dimen.width_20), 0);
        ((GridView) gridView.getRefreshableView()).setVerticalSpacing(0);
        ((GridView) gridView.getRefreshableView()).setHorizontalSpacing(resources.getDimensionPixelSize(R.dimen.width_20));

        pullDownLayout = (RelativeLayout) rootView.findViewById(R.id.pull_down);
        typeText = (TextView) rootView.findViewById(R.id.type);
        typeText.setTextColor(Color.WHITE);

        arrowImage = (ImageView) rootView.findViewById(R.id.iv_arrow);
        // This id comes from another package's R class, not from the app's own R.
        contentLayout = (RelativeLayout) rootView.findViewById(com.fmxos.platform.R.id.layout_content);

        overlayView = (View) rootView.findViewById(R.id.view_forground);
        overlayView.setVisibility(View.GONE);

        // The adapter starts with no data and is filled only by EpisodesCallback.
        podcastAdapter = new PodcastAdapter(this);
        gridView.setAdapter(podcastAdapter);

        // Runs last because a cache hit selects station 0 right away, which needs typeText and
        // podcastAdapter to exist.
        loadStations();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view re-creation, so returning to this page reuses the inflated views
        // and does not reload stations.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_niheartradio_liveradio, null);
            initViews();
            initListeners();
            applySkin();
            initPageView(rootView);
        }
        return rootView;
    }

    private void loadStations() {
        // On a cache hit the station names are applied at once. A null or empty cache instead
        // starts an async request whose reply goes to StationsCallback.
        stations = IHeartRadioActions.getCachedStations();
        if (stations == null || stations.size() == 0) {
            if (stationsCallback == null) {
                stationsCallback = new IHeartRadioPodcasts.StationsCallback();
            }
            IHeartRadioActions.requestStations(sourceTag, false, stationsCallback);
        } else {
            applyStationNames();
        }
    }

    private void applyStationNames() {
        // Any exception while building names or selecting the first station is printed and
        // swallowed, which leaves the label and grid as they were.
        try {
            stationNames = buildStationNames(stations);
            if (stationNames != null && stationNames.size() > 0) {
                typeText.setText(stationNames.get(0));
            }
            // Always starts with the first station, so a fresh load requests podcasts for index 0.
            selectStation(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<String> buildStationNames(List<StationItem> stations) {
        // Returns null for a null or empty list. Null entries are skipped, so the result can be
        // shorter than the station list.
        if (stations == null || stations.size() == 0) {
            return null;
        }

        List<String> names = new ArrayList<String>();
        for (int i = 0; i < stations.size(); i++) {
            StationItem st = stations.get(i);
            if (st != null) {
                names.add(st.name);
            }
        }
        return names;
    }

    private void selectStation(int index) {
        // Out-of-range or empty input does nothing: no loading indicator and no request.
        if (stations == null || stations.size() == 0 || index < 0 || index >= stations.size()) {
            return;
        }

        selectedIndex = index;
        typeText.setText(stationNames.get(index));

        // A loading indicator is shown with a 10 * 1000 = 10000 limit argument. The episode
        // callbacks later call showLoadingDialog with false.
        showLoading(SkinStrings.getLocalizedString(WAApplication.instance, 0, "iheartradio_Loading____"), true, 10 * 1000);

        if (episodesCallback == null) {
            episodesCallback = new IHeartRadioPodcasts.EpisodesCallback();
        }
        // Passes the station id, which the callback compares against the selected station when the
        // reply arrives.
        IHeartRadioActions.requestPodcasts(sourceTag, stations.get(index).id, true, episodesCallback);
    }

    class PodcastClickListener implements ItemClickCallback<PodcastItem> {
        @Override
        public void onPodcastClick(int position, List<PodcastItem> list) {
            // A null item at the clicked position opens nothing.
            PodcastItem item = (PodcastItem) list.get(position);
            if (item == null) {
                return;
            }

            // The detail page receives the chosen PodcastItem and the same host fragment, and is
            // shown with the same showFragment call as search.
            IHeartRadioBase frag = new IHeartRadioPodcastDetail();
            ((IHeartRadioPodcastDetail) frag).setPodcast(item);

            frag.setFragment(fragment);
            showFragment(fragment.getFragmentActivity(), fragment.getFragId(), frag, true);
        }
    }

    class EpisodesCallback implements IHeartRadioActions.EpisodesLoadCallback<PodcastItem, String> {
        @Override
        public void onEpisodesLoaded(String stationID, List<PodcastItem> episodes, boolean errorHappen) {
            // Ignore results for a station that is no longer selected
            if (!stationID.equals(stations.get(selectedIndex).id)) {
                return;
            }

            // A null or empty list clears the adapter and shows the no-results view; both branches
            // close the loading dialog.
            if (episodes != null && episodes.size() != 0) {
                IHeartRadioPodcasts.this.episodes = episodes;
                podcastAdapter.setData(IHeartRadioPodcasts.this.episodes);
                showEmptyView(rootView, false, null);
                WAApplication.instance.showLoadingDialog(fragment.getFragmentActivity(), false, null);
            } else {
                podcastAdapter.setData((List<PodcastItem>) null);
                IHeartRadioPodcasts.this.episodes = null;
                showEmptyView(rootView, true, SkinStrings.getLocalizedString(WAApplication.instance, 0, "iheartradio_No_results"));
                WAApplication.instance.showLoadingDialog(fragment.getFragmentActivity(), false, null);
            }
        }

        @Override
        public void onEpisodesError(String stationID, Throwable error) {
            // The same stale-reply check applies to failures; otherwise it behaves like an empty
            // result plus a failure toast.
            if (!stationID.equals(stations.get(selectedIndex).id)) {
                return;
            }

            podcastAdapter.setData((List<PodcastItem>) null);
            IHeartRadioPodcasts.this.episodes = null;
            showEmptyView(rootView, true, SkinStrings.getLocalizedString(WAApplication.instance, 0, "iheartradio_No_results"));
            WAApplication.instance.showLoadingDialog(fragment.getFragmentActivity(), false, null);
            WAApplication.instance.showToastAsync(fragment.getFragmentActivity(), true, SkinStrings.getLocalizedString(WAApplication.instance, 0, "iheartradio_Fail"));
        }
    }


    class StationsCallback implements IHeartRadioActions.StationsLoadCallback<StationItem> {
        @Override
        public void onStationsLoaded(List<StationItem> stationItems, boolean errorHappen) {
            // With no stations the drop-down is hidden, since there is nothing to choose from.
            if (stationItems == null || stationItems.size() == 0) {
                IHeartRadioPodcasts.this.pullDownLayout.setVisibility(View.GONE);
                showEmptyView(rootView, true, SkinStrings.getLocalizedString(WAApplication.instance, 0, "iheartradio_No_results"));
                return;
            }

            pullDownLayout.setVisibility(View.VISIBLE);
            showEmptyView(rootView, false, null);
            // Stores the loaded list and reuses the cache path, which names the stations and
            // selects index 0.
            stations = stationItems;
            applyStationNames();
        }

        @Override
        public void onStationsError(Throwable throwable) {
            IHeartRadioPodcasts.this.pullDownLayout.setVisibility(View.GONE);
            showEmptyView(rootView, true, SkinStrings.getLocalizedString(WAApplication.instance, 0, "iheartradio_No_results"));
            WAApplication.instance.showToastAsync(fragment.getFragmentActivity(), true, SkinStrings.getLocalizedString(WAApplication.instance, 0, "iheartradio_Fail"));
        }
    }

    private void animateArrow(boolean expand) {
        RotateAnimation rotateAnimation;
        // Expanding turns the arrow from 0 to 180 degrees about its center. Collapsing goes from
        // 180 to 360, which looks the same as the start and keeps the turn going in one direction.
        if (expand) {
            rotateAnimation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        } else {
            rotateAnimation = new RotateAnimation(180, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        }
        rotateAnimation.setDuration(100);
        // Without fill-after the arrow would snap back to its original angle when the 100 ms
        // animation ends.
        rotateAnimation.setFillAfter(true);
        arrowImage.startAnimation(rotateAnimation);
    }
}
