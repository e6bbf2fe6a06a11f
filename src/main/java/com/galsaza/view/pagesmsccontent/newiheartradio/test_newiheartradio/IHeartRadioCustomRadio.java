/*
 * Shows a grid of custom radio entries for one station at a time, with a drop-down for switching
 * stations. When the view is created it builds the views and then loads the station list, from the
 * cached copy if there is one and otherwise asynchronously through StationsHandler. Selecting a
 * station requests its entries through EpisodesHandler, which stores them in customRadioItems,
 * fills artist names from the cache, and requests any still missing so that ArtistNameHandler can
 * patch them in later. selectedIndex is shared by the popup, selectStation and the entry
 * callbacks, which drop results for any station that is no longer selected. Tapping a grid entry
 * either picks it for an alarm or plays it; selecting an entry builds a playlist and opens the
 * options view.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
import com.galsaza.action.iheartradio.IHeartRadioAccount;
import com.galsaza.action.iheartradio.api.IHeartRadioActions;
import com.galsaza.action.iheartradio.api.IHeartRadioUrls;
import com.galsaza.adapter.iheartradio.CustomRadioAdapter;
import com.galsaza.adapter.iheartradio.callback.ItemClickCallback;
import com.galsaza.adapter.iheartradio.callback.ItemSelectCallback;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.newiheartradio.model.CustomRadioItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;
import com.galsaza.model.newiheartradio.model.SavedRadioItem;
import com.galsaza.model.newiheartradio.model.StationItem;
import com.galsaza.utils.StringUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.rhapsody.popup.SelectionPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class IHeartRadioCustomRadio extends IHeartRadioBase {
    private Button backButton = null;
    private Button searchButton = null;
    private TextView titleView = null;
    private RelativeLayout dropDownLayout = null;
    private TextView typeText = null;
    private ImageView arrowImage = null;
    private SelectionPopup selectionPopup = null;
    private RelativeLayout contentLayout = null;
    /**
     * Dimming overlay shown while the station popup is open and hidden again when it is dismissed.
     */
    View foregroundView;
    /**
     * Station names built from stations by toNames; the drop-down label and the popup items are
     * read from it by index.
     */
    private List<String> radioNames = null;
    private List<StationItem> stations = null;
    /**
     * Index into stations of the station whose entries are shown; the entry callbacks compare the
     * returned id against the station at this index.
     */
    private int selectedIndex;
    /**
     * Each callback handler is created lazily on first use and then reused for every later
     * request.
     */
    IHeartRadioCustomRadio.StationsHandler stationsHandler = null;
    IHeartRadioCustomRadio.EpisodesHandler episodesHandler = null;
    IHeartRadioCustomRadio.ArtistNameHandler artistHandler = null;
    IHeartRadioCustomRadio.ItemClickHandler itemClickHandler = null;
    IHeartRadioCustomRadio.ItemSelectHandler itemSelectHandler = null;
    /**
     * Entries of the current station; null when the station has none or its load failed.
     */
    private List<CustomRadioItem> customRadioItems;
    private CustomRadioAdapter adapter;

    /**
     * Must run before setupListeners, because the adapter created here is the one that receives
     * the click and select callbacks there.
     */
    @Override
    public void initViews() {
        rootView.findViewById(R.id.vheader);
        backButton = (Button) rootView.findViewById(R.id.vback);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        titleView.setText(SkinStrings.getString("iheartradio_Custom_Radio"));
        searchButton = (Button) rootView.findViewById(R.id.vmore);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setBackgroundResource(R.drawable.select_icon_navigation_search);

        // The grid gets side padding and horizontal spacing of the same width_20 dimension, and no
        // vertical spacing.
        gridView = (PTRGridView) rootView.findViewById(R.id.vgrid);
        gridView.setPadding(resources.getDimensionPixelSize(R.dimen.width_20), 0, resources.getDimensionPixelSize(R.dimen.width_20), 0);
        ((GridView) gridView.getRefreshableView()).setVerticalSpacing(0);
        ((GridView) gridView.getRefreshableView()).setHorizontalSpacing(resources.getDimensionPixelSize(R.dimen.width_20));

        dropDownLayout = (RelativeLayout) rootView.findViewById(R.id.pull_down);
        typeText = (TextView) rootView.findViewById(R.id.type);
        typeText.setTextColor(Color.WHITE);
        arrowImage = (ImageView) rootView.findViewById(R.id.iv_arrow);
        contentLayout = (RelativeLayout) rootView.findViewById(com.fmxos.platform.R.id.layout_content);
        foregroundView = rootView.findViewById(R.id.view_forground);
        foregroundView.setVisibility(View.GONE);

        // The adapter takes this page's edit mode, so taps in edit mode are routed to alarm
        // selection by ItemClickHandler.
        adapter = new CustomRadioAdapter(this);
        adapter.setEditMode(isEditMode);
        gridView.setAdapter(adapter);

        // Starts the station load as the last step, after the adapter exists, because a cached
        // station list immediately selects station 0 and requests its entries.
        loadStations();
    }

    @Override
    public void setupListeners() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search page on the same host, using the host's fragment container.
                IHeartRadioSearch nextFrag = new IHeartRadioSearch();
                nextFrag.setHost(host);
                IHeartRadioBase.openPage(host.getFragmentActivity(), host.getFragId(), nextFrag, true);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.goBack(host.getFragmentActivity());
            }
        });

        if (itemClickHandler == null) {
            itemClickHandler = new IHeartRadioCustomRadio.ItemClickHandler();
        }
        adapter.setItemClickCallback(itemClickHandler);
        if (itemSelectHandler == null) {
            itemSelectHandler = new IHeartRadioCustomRadio.ItemSelectHandler();
        }
        adapter.setItemSelectCallback(itemSelectHandler);
        dropDownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(19)
            public void onClick(View v) {
                // Content height times 5/6 sets the popup height; with a content area 1200 px tall
                // the popup is 1000 px tall.
                int left = dropDownLayout.getLeft();
                int width1 = dropDownLayout.getWidth();
                int height1 = contentLayout.getHeight() * 5 / 6;

                int[] anchorPos = new int[2];
                dropDownLayout.getLocationOnScreen(anchorPos);
                int bottom = anchorPos[1] + dropDownLayout.getHeight();

                if (v == dropDownLayout) {
                    // The popup is built once, on the first tap, and later taps only show or
                    // dismiss it.
                    if (selectionPopup == null) {
                        selectionPopup = new SelectionPopup(host.getFragmentActivity(), width1, height1);
                        // Every dismissal, whether by picking an item or by toggling, restores the
                        // drop-down background, hides the overlay and turns the arrow back.
                        selectionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                dropDownLayout.setBackgroundResource(R.drawable.icon_libg_f);
                                foregroundView.setVisibility(View.GONE);
                                rotateArrow(false);
                            }
                        });
                        selectionPopup.setItems(radioNames);
                        selectionPopup.setSelectedIndex(0);
                        selectionPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The clicked position is shifted down by one before being used as
                                // a station index; a click at position 3 selects station 2.
                                position--;
                                // Picking the station already shown only closes the popup, so the
                                // same entries are not requested again.
                                if (selectedIndex == position) {
                                    selectionPopup.setSelectedIndex(position);
                                    selectionPopup.dismiss();
                                    return;
                                }

                                // Positions outside the station list are ignored and the popup
                                // stays open.
                                if (position >= 0 && position < stations.size()) {
                                    selectionPopup.setSelectedIndex(position);
                                    selectionPopup.dismiss();
                                    selectStation(position);
                                }
                            }
                        });
                    }

                    // Items and highlight are set again before each showing so the popup matches
                    // the current names and selectedIndex, not the values from when it was built.
                    if (!selectionPopup.isShowing()) {
                        foregroundView.setVisibility(View.VISIBLE);
                        selectionPopup.setItems(radioNames);
                        selectionPopup.setSelectedIndex(selectedIndex);
                        selectionPopup.showAsDropDown(dropDownLayout, 0, 0, Gravity.NO_GRAVITY);
                        dropDownLayout.setBackgroundResource(R.drawable.sourcemanage_iheartliveradio_002);
                        rotateArrow(true);
                    } else {
                        foregroundView.setVisibility(View.GONE);
                        selectionPopup.dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void setupData() {
        super.setupData();
    }

    private void loadStations() {
        // Takes the cached list first; only an empty or missing cache leads to a network load,
        // which then goes through StationsHandler.onLoaded.
        stations = IHeartRadioActions.getStations();
        if (stations == null || stations.size() == 0) {
            if (stationsHandler == null) {
                stationsHandler = new StationsHandler();
            }
            IHeartRadioActions.loadStations(false, stationsHandler);
        } else {
            radioNames = toNames(stations);
            typeText.setText(radioNames.get(0));
            selectStation(0);
        }
    }

    /**
     * Returns null for a null or empty input, and skips null entries, so each name comes from a
     * non-null station.
     */
    private List<String> toNames(List<StationItem> stationItems) {
        if (stationItems == null || stationItems.size() == 0) return null;

        List<String> names = new ArrayList<>();
        for (int i = 0; i < stationItems.size(); i++) {
            StationItem item = stationItems.get(i);
            if (item != null) {
                names.add(item.name);
            }
        }

        return names;
    }

    /**
     * Out-of-range indexes and an empty station list are ignored, which leaves selectedIndex and
     * the label unchanged.
     */
    private void selectStation(int index) {
        if (stations == null || stations.size() == 0) return;
        if (index < 0 || index >= stations.size()) return;

        selectedIndex = index;
        typeText.setText(radioNames.get(index));
        // Shows a loading indicator with 10000 as its limit argument; the entry callbacks dismiss
        // it through showLoadingDialog.
        showLoading(SkinStrings.getStringWithDefault(WAApplication.instance, 0, "iheartradio_Loading____"), true, 10000);

        if (episodesHandler == null) {
            episodesHandler = new EpisodesHandler();
        }
        // The station id is passed along and returned to the callback, which lets EpisodesHandler
        // tell whether the response still belongs to the selected station.
        IHeartRadioActions.loadEpisodes(stations.get(index).id, true, episodesHandler);
    }

    /**
     * Opening turns the arrow from 0 to 180 degrees and closing turns it from 180 to 360, which
     * looks the same as 0, around its centre in 100 ms. setFillAfter keeps the final angle so the
     * arrow stays flipped while the popup is open.
     */
    private void rotateArrow(boolean isSelect) {
        RotateAnimation rotate;
        if (isSelect) {
            rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation
                    .RELATIVE_TO_SELF, 0.5f);
        } else {
            rotate = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation
                    .RELATIVE_TO_SELF, 0.5f);
        }
        rotate.setDuration(100);
        rotate.setFillAfter(true);
        arrowImage.startAnimation(rotate);
    }

    @Override
    public void addCustomRadio() {
        if (!isReady()) return;
        AlbumInfo albumInfo = optionsPopup.albumList.get(optionsPopup.selectedIndex);
        if (albumInfo == null || !(albumInfo instanceof IHeartRadioAlbumInfo)) return;

        showLoading(SkinStrings.getStringWithDefault(WAApplication.instance, 0, "iheartradio_Adding____"), true, 5000);
        IHeartRadioAlbumInfo iHeartRadioAlbumInfo = (IHeartRadioAlbumInfo) albumInfo;
        // When the album carries no custom radio item, the loading indicator just shown is
        // dismissed at once and nothing is sent.
        if (iHeartRadioAlbumInfo.CustomRadioItem != null) {
            if (addCallback == null) {
                addCallback = new AddCallback();
            }
            IHeartRadioActions.addCustomRadio(iHeartRadioAlbumInfo.CustomRadioItem.id, null, null, addCallback);
        } else {
            WAApplication.instance.showLoadingDialog(host.getFragmentActivity(), false, null);
        }
    }

    @Override
    public void deleteCustomRadio() {
        if (!isReady()) return;
        AlbumInfo albumInfo = optionsPopup.albumList.get(optionsPopup.selectedIndex);
        if (albumInfo == null || !(albumInfo instanceof IHeartRadioAlbumInfo)) return;

        showLoading(SkinStrings.getStringWithDefault(WAApplication.instance, 0, "iheartradio_Deleting____"), true, 5000);
        IHeartRadioAlbumInfo iHeartRadioAlbumInfo = (IHeartRadioAlbumInfo) albumInfo;
        if (iHeartRadioAlbumInfo.CustomRadioItem != null) {
            String seed = buildDeleteKey(iHeartRadioAlbumInfo.CustomRadioItem.id);
            if (deleteCallback == null) {
                deleteCallback = new DeleteCallback();
            }
            IHeartRadioActions.removeCustomRadio("CR", seed, deleteCallback);
        } else {
            // Without a custom radio item the loading indicator is dismissed at once and no
            // request is sent.
            WAApplication.instance.showLoadingDialog(host.getFragmentActivity(), false, null);
        }
    }

    /**
     * The root view is inflated and set up only once and then reused, so views, listeners and the
     * station load are not repeated when the view is created again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // check if the root view is already created
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_niheartradio_liveradio, null);
            initViews();
            setupListeners();
            setupData();
            initPageView(rootView);
        }

        return rootView;
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data == null) return;
        if (data instanceof MessageMenuObject) {
            if (((MessageMenuObject) data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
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
    }

    /**
     * Sends one asynchronous name request for each artist-type entry that has no artist name;
     * results arrive in ArtistNameHandler and are applied by updateItemName.
     */
    private void loadMissingArtists() {
        if (customRadioItems == null || customRadioItems.size() <= 0) {
            return;
        }

        for (int i = 0; i < customRadioItems.size(); i++) {
            CustomRadioItem item = customRadioItems.get(i);
            if (item.type.toUpperCase().contains("ARTIST")) {
                if (item.artist == null || item.artist.length() <= 0) {
                    if (artistHandler == null) {
                        artistHandler = new ArtistNameHandler();
                    }
                    IHeartRadioActions.loadArtistName(item.id, false, artistHandler);
                }
            }
        }
    }

    /**
     * Fills artist names synchronously from names already known to IHeartRadioActions, so only
     * names still missing afterwards need a network request.
     */
    private void resolveArtistNames() {
        if (customRadioItems == null || customRadioItems.size() <= 0) {
            return;
        }

        for (int i = 0; i < customRadioItems.size(); i++) {
            CustomRadioItem item = customRadioItems.get(i);
            if (item.type.toUpperCase().contains("ARTIST")) {
                if (item.artist == null || item.artist.length() <= 0) {
                    String name = IHeartRadioActions.getArtistName(item.id);
                    if (!StringUtils.isEmpty(name)) {
                        item.artist = name;
                        customRadioItems.set(i, item);
                    }
                }
            }
        }
    }

    /**
     * Every entry with a matching id gets the name, not only the first, and the whole list is then
     * pushed back to the adapter so the grid shows it.
     */
    private void updateItemName(String id, String name) {
        if (customRadioItems == null || customRadioItems.size() == 0) return;
        for (int i = 0; i < customRadioItems.size(); i++) {
            CustomRadioItem cItem = customRadioItems.get(i);
            if (cItem.id.equals(id)) {
                cItem.artist = name;
                customRadioItems.set(i, cItem);
            }
        }

        adapter.setItems(customRadioItems);
    }

    /**
     * Receives the asynchronous station list. On success it stores the stations and names and
     * selects the first station, just like the cached path in loadStations.
     */
    class StationsHandler implements IHeartRadioActions.StationsLoadCallback<StationItem> {

        @Override
        public void onLoaded(List<StationItem> items, boolean isChanged) {
            // An empty result hides the drop-down, since there is no station to switch to, and
            // shows the no-results message.
            if (items == null || items.size() == 0) {
                dropDownLayout.setVisibility(View.GONE);
                showMessage(rootView, true, SkinStrings.getStringWithDefault(WAApplication.instance, 0, "iheartradio_No_results"));
            } else {
                dropDownLayout.setVisibility(View.VISIBLE);
                showMessage(rootView, false, null);
                stations = items;
                radioNames = toNames(stations);
                typeText.setText(radioNames.get(0));
                selectStation(0);
            }
        }

        @Override
        public void onError(Throwable e) {
            // A failed load hides the drop-down, shows the no-results message and also shows a
            // failure toast.
            dropDownLayout.setVisibility(View.GONE);
            showMessage(rootView, true, SkinStrings.getStringWithDefault(WAApplication.instance, 0, "iheartradio_No_results"));
            WAApplication.instance.showToastAsync(host.getFragmentActivity(), true, SkinStrings.getStringWithDefault(WAApplication.instance, 0, "iheartradio_Fail"));
        }
    }

    /**
     * Receives a station's entries. A response is applied only if its id matches the station at
     * selectedIndex; if the user moves from a station with id a to one with id b, a late reply for
     * a is dropped.
     */
    class EpisodesHandler implements IHeartRadioActions.EpisodesLoadCallback<CustomRadioItem, String> {

        @Override
        public void onLoaded(String id, List<CustomRadioItem> items, boolean isChanged) {
            StationItem item = stations.get(selectedIndex);
            if (!id.equals(item.id)) return;
            // An empty result clears both the adapter and customRadioItems so later artist lookups
            // find nothing.
            if (items == null || items.size() == 0) {
                adapter.setItems((List<CustomRadioItem>) null);
                customRadioItems = null;
                showMessage(rootView, true, SkinStrings.getStringWithDefault(WAApplication.instance, 0, "iheartradio_No_results"));
                WAApplication.instance.showLoadingDialog(host.getFragmentActivity(), false, null);
            } else {
                customRadioItems = items;
                // Cached names are filled in before the adapter gets the list, so the first draw
                // already shows them.
                resolveArtistNames();
                adapter.setItems(customRadioItems);

                // Missing names are requested only when isChanged is false.
                if (!isChanged) {
                    loadMissingArtists();
                }

                showMessage(rootView, false, null);
                WAApplication.instance.showLoadingDialog(host.getFragmentActivity(), false, null);
            }
        }

        @Override
        public void onError(String id, Throwable e) {
            // Errors go through the same stale-id check, so a failure for a station that was left
            // does not clear the entries now shown.
            StationItem item = stations.get(selectedIndex);
            if (!id.equals(item.id)) return;
            adapter.setItems((List<CustomRadioItem>) null);
            customRadioItems = null;
            showMessage(rootView, true, SkinStrings.getStringWithDefault(WAApplication.instance, 0, "iheartradio_No_results"));
            WAApplication.instance.showLoadingDialog(host.getFragmentActivity(), false, null);
            WAApplication.instance.showToastAsync(host.getFragmentActivity(), true, SkinStrings.getStringWithDefault(WAApplication.instance, 0, "iheartradio_Fail"));
        }
    }

    /**
     * Applies each artist name that arrives; empty names are ignored, and errors leave the entry
     * unchanged.
     */
    class ArtistNameHandler implements IHeartRadioActions.ArtistLoadCallback<String> {

        @Override
        public void onLoaded(String id, String name, boolean isChanged) {
            if (StringUtils.isEmpty(name)) return;

            updateItemName(id, name);
        }

        @Override
        public void onError(Throwable e, String id) {

        }
    }

    /**
     * Handles a tap on an entry. The checks run in order: edit mode, then account permission, then
     * whether the entry is already added, then playback.
     */
    class ItemClickHandler implements ItemClickCallback<CustomRadioItem> {

        @Override
        public void onItemClick(int position, List<CustomRadioItem> list) {
            CustomRadioItem item = list.get(position);
            if (item == null) return;

            if (isEditMode) {
                selectForAlarm(item);
                return;
            }

            NIHeartRadioGetUserInfoItem userInfo = IHeartRadioAccount.getInstance().getUserInfo();
            // A user whose customRadio value is "0" gets the upgrade prompt instead of playback.
            if (userInfo != null && userInfo.customRadio.equals("0")) {
                showUpgradePrompt();
                return;
            }

            // An entry that is already added is not played again; the pending-play flag is cleared
            // instead.
            if (isAlreadyAdded(item.id)) {
                setPlayPending(false);
                return;
            }

            // Only artist-type entries are played. The stream address is made by putting the entry
            // id into the artist URL pattern with String.format.
            if (item.type.toUpperCase().contains("ARTIST")) {
                playRadio(IHeartRadioAlbumInfo.convert(item), String.format(IHeartRadioUrls.getArtistUrl(), item.id));
                setPlayPending(true);
            }
        }
    }

    /**
     * Handles selecting an entry. Every entry in the list is converted, so the playlist covers the
     * whole grid with the selected position marked.
     */
    class ItemSelectHandler implements ItemSelectCallback<CustomRadioItem> {

        @Override
        public void onItemSelect(int position, List<CustomRadioItem> list) {
            List<AlbumInfo> albumInfoList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                CustomRadioItem item = list.get(i);
                AlbumInfo albumInfo = IHeartRadioAlbumInfo.convert(item);
                albumInfoList.add(albumInfo);
            }

            setPlayList(albumInfoList, position);

            CustomRadioItem selectedItem = list.get(position);
            updateSelectionState(selectedItem);
            // Redraws the option state at once from the saved list as it stands, then again after
            // loadAndRefresh fetches a fresh copy.
            loadAndRefresh(selectedItem);

            refreshList();
            showContent(contentLayout);
        }
    }

    /**
     * The host activity must be an AlarmMusicSelectActivity here, or the cast throws
     * ClassCastException.
     */
    private void selectForAlarm(CustomRadioItem item) {
        AlbumInfo albumInfo = IHeartRadioAlbumInfo.convert(item);
        AlarmContextItem context = new AlarmContextItem("iHeartRadio", albumInfo);
        context.setName(((IHeartRadioAlbumInfo) albumInfo).presetName);
        ((AlarmMusicSelectActivity) host.getFragmentActivity()).onAlarmItemSelected(context);
    }

    /**
     * An entry counts as saved only when both it and a saved item are artist types with the same
     * id. Option slot 0 is shown when it is saved and slot 1 when it is not; for example, with
     * artist 42 saved, selecting artist 42 shows slot 0 and hides slot 1.
     */
    private void updateSelectionState(CustomRadioItem item) {
        boolean addFound = false;
        List<SavedRadioItem> savedItems = IHeartRadioActions.getSavedItems(listKey);
        if (savedItems == null || savedItems.size() == 0) {
            addFound = false;
        } else {
            for (int i = 0; i < savedItems.size(); i++) {
                SavedRadioItem savedItem = savedItems.get(i);
                if (item.type.toUpperCase().contains("ARTIST") && savedItem.type.toUpperCase().contains("ARTIST")) {
                    if (item.id.equals(savedItem.id)) {
                        addFound = true;
                        break;
                    }
                }
            }
        }

        setVisible(addFound, 0);
        setVisible(!addFound, 1);
    }

    /**
     * Requests the saved list for listKey, passing 999 and 0. The callback ignores the delivered
     * items and calls updateSelectionState, which reads the saved list again through
     * getSavedItems.
     */
    private void loadAndRefresh(CustomRadioItem item) {
        IHeartRadioActions.loadSavedItems(listKey, 999, 0, false, new IHeartRadioActions.StationsLoadCallback() {
            @Override
            public void onLoaded(List items, boolean isChanged) {
                // If the options popup exists but is already closed, the late result is dropped
                // rather than reopening content; a null popup still goes on to refresh.
                if (optionsPopup != null && !optionsPopup.isShowing()) {
                    return;
                }

                updateSelectionState(item);
                showContent(contentLayout);
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }
}
