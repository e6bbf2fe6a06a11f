package com.galsaza.view.pagesmsccontent.rhapsody;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.rhapsody.RhapsodyAlbumInfo;
import com.galsaza.model.rhapsody.RhapsodyPlaylistInfo;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinStrings;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import config.ThemeColors;

/**
 * Base of the Rhapsody (Napster) pages: the page's root view, its grid or list, the page changes
 * inside the activity's container, the menu's messages, the loading of a play request and the
 * now-playing info of a track chosen on a page.
 */
public abstract class FragRhapsodyBase extends Fragment implements Observer {
    /** How long a page stays busy (its loading shown) after a play request, in ms. */
    private static final int LOADING_TIMEOUT_MS = 3000;

    protected View rootView;
    /** The root view under the name some pages give it. */
    protected View clickListener;
    protected PTRGridView gridView;
    protected PTRListView listView;
    protected Resources resources;
    /** The pages were opened to pick alarm music: a track tap picks it instead of playing. */
    protected static boolean alarmSelectMode = false;
    /** The selected speaker's id, under which its Napster user is kept. */
    protected String accountId;
    /** Runs the pages' work on the main thread. */
    protected Handler uiHandler = new Handler(Looper.getMainLooper());
    /** The tracks the page last chose to play, and the index chosen. */
    protected List<? extends AlbumInfo> playbackQueue;
    protected int playbackIndex;
    /** The entries of the play view's menu that the chosen track offers, by index. */
    protected boolean[] menuEnabled = new boolean[15];
    private boolean busy = false;
    private final Runnable busyEnd = new Runnable() {
        @Override
        public void run() {
            busy = false;
        }
    };

    public static void setAlarmMode(boolean alarmMode) {
        alarmSelectMode = alarmMode;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        resources = context.getResources();
        DeviceItem device = WAApplication.instance.selectedDevice;
        accountId = device == null ? null : device.uuid;
    }

    /** The pages hear the menu's messages (a page hidden by the menu) while they exist. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MenuSlideManager.getInstance().addObserver(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    @Override
    public void onDestroy() {
        MenuSlideManager.getInstance().deleteObserver(this);
        uiHandler.removeCallbacks(busyEnd);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    /** Loads the page's content once it stands in its activity; pages without remote content load none. */
    protected void loadData() {
    }

    /** The music source of the Napster pages, as the speaker and the account store name it. */
    public String getSourceType() {
        return "Rhapsody";
    }

    /** A play request of the page is still under way (its loading shows). */
    public boolean isBusy() {
        return busy;
    }

    /** Shows the loading of a play request (or takes it down); the page is busy meanwhile. */
    public void showLoading(boolean show) {
        busy = show;
        uiHandler.removeCallbacks(busyEnd);
        if (show)
            uiHandler.postDelayed(busyEnd, LOADING_TIMEOUT_MS);
        showLoading(SkinStrings.getString(WAApplication.instance, 0, "napster_Loading____"), show, LOADING_TIMEOUT_MS);
    }

    /** Keeps the tracks chosen to play and the index chosen. */
    public void setPlaybackQueue(List<? extends AlbumInfo> queue, int index) {
        playbackQueue = queue;
        playbackIndex = index;
    }

    public void setMenuEnabled(int index, boolean enabled) {
        menuEnabled[index] = enabled;
    }

    /** The selected speaker's now-playing info becomes the track (its ids and source). */
    public void updateTrackInfo(RhapsodyPlaylistInfo track) {
        DeviceItem device = WAApplication.instance.selectedDevice;
        if (device == null)
            return;
        RhapsodyAlbumInfo info = new RhapsodyAlbumInfo();
        info.id = track.id;
        info.ArtistId = track.artistId;
        info.AlbumId = track.album == null ? "" : track.album.id;
        info.sourceType = getSourceType();
        info.source = getSourceType();
        device.devInfoExt.albumInfo = info;
    }

    /** The now-playing artist and album of the track. */
    public void updateTrackHeader(RhapsodyPlaylistInfo track) {
        DeviceItem device = WAApplication.instance.selectedDevice;
        if (device == null)
            return;
        device.devInfoExt.albumInfo.artist = track.artistName;
        device.devInfoExt.albumInfo.album = track.album == null ? "" : track.album.name;
    }

    /** The now-playing cover: the album's image on the Napster image server. */
    public void updateTrackCover(RhapsodyPlaylistInfo track) {
        DeviceItem device = WAApplication.instance.selectedDevice;
        if (device == null || track.album == null)
            return;
        device.devInfoExt.albumInfo.albumArtURI = "https://api.napster.com/imageserver/v2/albums/"
                + track.album.id + "/images/200x200.jpg";
    }

    /** The now-playing title of the track. */
    public void updateTrackTitle(RhapsodyPlaylistInfo track) {
        DeviceItem device = WAApplication.instance.selectedDevice;
        if (device == null)
            return;
        device.devInfoExt.albumInfo.title = track.name;
    }

    /** Redraws the page's list, so it marks the track now playing. */
    public void refreshTrackView() {
        if (listView == null)
            return;
        ListAdapter adapter = listView.getRefreshableView().getAdapter();
        if (adapter instanceof android.widget.BaseAdapter)
            ((android.widget.BaseAdapter) adapter).notifyDataSetChanged();
    }

    /** The page's colours from the skin: its background and the list's divider. */
    public void applyListStyle(View root) {
        if (root != null)
            root.setBackgroundColor(ThemeColors.contentBgColor);
        if (listView == null)
            return;
        int height = listView.getRefreshableView().getDividerHeight();
        listView.getRefreshableView().setDivider(new android.graphics.drawable.ColorDrawable(ThemeColors.dividerColor));
        listView.getRefreshableView().setDividerHeight(height);
    }

    public abstract void initViews();

    public abstract void bindListeners();

    /** Puts the page's tabs back as they were; pages without tabs have nothing to restore. */
    public void restoreTabState() {
    }

    /** Work once the page's views are built and bound. */
    public void afterCreate() {
    }

    /**
     * Shows the loading dialog with text (or takes it down); it goes by itself after timeoutMs.
     */
    public void showLoading(String text, boolean show, int timeoutMs) {
        WAApplication.instance.showLoadingWithTimeout(getActivity(), show, text, timeoutMs);
    }

    /**
     * Common set-up of a page's root view; the Rhapsody pages need none beyond their own views.
     */
    public void initPageView(View view) {
    }

    /**
     * Puts the fragment in the container in place of the page shown there; with addToBackStack,
     * back returns to that page.
     */
    public static void replaceFragment(FragmentActivity activity, int containerId, Fragment fragment,
                                       boolean addToBackStack) {
        if (activity == null)
            return;
        androidx.fragment.app.FragmentTransaction ft = activity.getSupportFragmentManager()
                .beginTransaction().replace(containerId, fragment);
        if (addToBackStack)
            ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /** Shows the fragment in the container, as FragmentNavigator.showFragment does. */
    public static void showFragment(FragmentActivity activity, int containerId, Fragment fragment,
                                    boolean addToBackStack) {
        FragmentNavigator.showFragment(activity, containerId, fragment, addToBackStack);
    }
}
