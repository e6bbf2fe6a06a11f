package com.galsaza.view.pagesmsccontent.deezer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.deezer.DeezerApi;
import com.galsaza.action.deezer.DeezerManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.SongOptionItem;
import com.galsaza.model.deezer.DeezerTrack;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.service.DlnaQueueManager;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.alarm.source.AlarmSourceHelper;
import com.galsaza.view.dlg.SongOptionsPopup;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinStrings;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import config.ThemeColors;
import okhttp3.Call;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Base of the Deezer pages: page changes inside the activity's container, the menu messages the
 * pages watch, the page's list and requests, and the item menu (the chosen entry with its
 * options and its contributors; a contributor opens the artist's page).
 */
public abstract class FragDeezerBase extends Fragment implements Observer {
    /** Adds the chosen track to the Deezer favorites of the user signed in on the device. */
    public static final int MENU_ADD_TO_FAVORITES = 5;
    /** Opens the page of the chosen track's album. */
    public static final int MENU_SEE_ALBUM = 6;

    protected View rootView;
    protected PTRListView pullRefreshList;
    protected Handler handler = new Handler(Looper.getMainLooper());
    /** The page was opened to pick alarm music: a choice goes to the alarm instead of playing. */
    protected boolean launchFromAlarm = false;

    private final List<Call> requests = new ArrayList<>();
    private SongOptionsPopup menuPopup;
    /** The menu's options by index; an index without an option is null. */
    private final SongOptionItem[] menuItems = new SongOptionItem[8];
    private List<DeezerTrack> contributors;
    private List<DeezerTrack> menuTracks;
    private int menuPosition;

    /**
     * A page's work to run again; the pages hand none yet.
     */
    public interface PageTask {
        void run();
    }

    /**
     * Puts the fragment in the container in place of the page shown there; with addToBackStack,
     * back returns to that page.
     */
    public static void replaceFragment(FragmentActivity activity, int containerId, Fragment fragment,
                                       boolean addToBackStack) {
        if (activity == null)
            return;
        // ContainerActivity hosts the pages in its own frame.
        if (activity.findViewById(containerId) == null)
            containerId = R.id.activity_container;
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment);
        if (addToBackStack)
            ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        launchFromAlarm = context instanceof AlarmMusicSelectActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MenuSlideManager.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        MenuSlideManager.getInstance().deleteObserver(this);
        for (Call call : requests)
            call.cancel();
        requests.clear();
        if (menuPopup != null && menuPopup.isShowing())
            menuPopup.dismiss();
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    public void initViews() {
    }

    public void setListeners() {
    }

    public void applyTextColors() {
    }

    /** The page's background from the skin. */
    public void initPageView(View view) {
        if (view != null)
            view.setBackgroundColor(ThemeColors.contentBgColor);
    }

    /** Shows the play bar (or hides it) once a list was sent to the device. */
    public void showPlayView(boolean show) {
        FragMenuContentCT.showPlayingView(getActivity(), show);
    }

    protected void displayImage(ImageView view, String url) {
        if (getActivity() == null || view == null)
            return;
        ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideLoader.defaultConfig).setAsBitmap(true)
                .setPlaceHolderResId(R.drawable.defaultrahpsodyartwork_deezer_002)
                .setErrorResId(R.drawable.defaultrahpsodyartwork_deezer_002).build();
        GlideLoader.load(getActivity(), view, url, config, null);
    }

    /**
     * Shows the loading dialog with text (or takes it down); it goes by itself after timeoutMs.
     */
    public void showLoading(String text, boolean show, int timeoutMs) {
        WAApplication.instance.showLoadingWithTimeout(getActivity(), show, text, timeoutMs);
    }

    /** Tells that the page's content could not be loaded. */
    public void showLoadFailed(PageTask task) {
        WAApplication.instance.showToastAsync(getActivity(), true,
                SkinStrings.getString(WAApplication.instance, 0, "deezer_Load_failed"));
    }

    /** Keeps the request; with cancelOnDestroy it is cancelled when the page goes. */
    protected void registerRequest(Call request, boolean cancelOnDestroy) {
        if (cancelOnDestroy)
            requests.add(request);
    }

    /** The pages that list tracks show or play the track at pos. */
    protected void playTrack(List<DeezerTrack> tracks, int pos) {
    }

    /**
     * Plays the list at url (named name) on the device from the track at position: a tapped track
     * of an album's or an artist's page; when picking alarm music the list becomes the alarm's.
     */
    protected void playTracks(String name, String url, List<DeezerTrack> items, int position) {
        if (items.get(position) == null) return;
        DeezerTrack track = items.get(position);
        if (track.streamUrl == null) {
            WAApplication.instance.showToastAsync(getActivity(), true,
                    SkinStrings.getString(WAApplication.instance, 0, "deezer_This_track_is_not_available_"));
            return;
        }

        SourceItemBase base = new SourceItemBase();
        base.Name = name;
        base.Source = "Deezer";
        base.SearchUrl = url;

        // Only the number of entries comes from items; each entry is a blank AlbumInfo,
        // and the list is identified to the queue through base.SearchUrl. The list size
        // equals items.size(), so position indexes into it.
        List<AlbumInfo> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) list.add(new AlbumInfo());

        // isLogin is 1 only when user info exists and its msg equals "Auto_Define"; in
        // every other case it is 0.
        if (DeezerManager.getInstance().getUserInfo() != null) {
            base.userID = DeezerManager.getInstance().getUserInfo().user_name;
            if (DeezerManager.getInstance().getUserInfo().msg != null
                    && DeezerManager.getInstance().getUserInfo().msg.equals("Auto_Define"))
                base.isLogin = 1;
            else
                base.isLogin = 0;
        } else {
            base.isLogin = 0;
        }
        base.sourceVersion = "1.0";

        if (launchFromAlarm) {
            // LastPlayIndex is 1-based: position 0 gives 1, position 4 gives 5.
            // The alarm receives one blank entry, not the track list.
            base.LastPlayIndex = position + 1;
            AlarmSourceHelper.selectSource((AlarmMusicSelectActivity) getActivity(), base, Arrays.asList(new AlbumInfo()));
            return;
        }

        DlnaQueueManager.playAlbumList(base, list, position);

        showPlayView(true);
    }

    /** Takes the menu down before the preset dialog shows. */
    public void saveAsPreset() {
        if (menuPopup != null && menuPopup.isShowing())
            menuPopup.dismiss();
    }

    /** Presets need a selected device with preset keys. */
    protected boolean isPresetAvailable() {
        DeviceItem device = WAApplication.instance.selectedDevice;
        return device != null && device.devStatus != null && device.devStatus.preset_key > 0;
    }

    // The item menu

    private SongOptionsPopup menu() {
        if (menuPopup == null) {
            menuPopup = new SongOptionsPopup(getActivity());
            menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    MenuSlideManager.getInstance().notifyFragmentHide();
                }
            });
            menuPopup.setOptionListener(new SongOptionsPopup.OnOptionSelectListener() {
                @Override
                public void onOptionSelected(int position, List<SongOptionItem> options) {
                    SongOptionItem item = options.get(position);
                    if (!item.bEnable)
                        return;
                    menuPopup.dismiss();
                    onMenuOption(item.option_Type);
                }
            });
            resetMenuItems();
        }
        return menuPopup;
    }

    /** The entry the menu is about: albums[index] heads it. */
    public void setMenuAlbums(List<AlbumInfo> albums, int index) {
        menu().showAlbum(albums, index);
    }

    /** Shows (or hides) the menu's options at the indexes. */
    public void updateMenuItems(boolean visible, int... indexes) {
        menu();
        for (int index : indexes) {
            if (index < menuItems.length && menuItems[index] != null)
                menuItems[index].bVisible = visible;
        }
    }

    public void setMenuItemEnabled(int index, boolean enabled) {
        menu();
        if (index < menuItems.length && menuItems[index] != null)
            menuItems[index].bEnable = enabled;
    }

    /** Every option of the menu shown and enabled again. */
    public void resetMenuItems() {
        menuItems[MENU_ADD_TO_FAVORITES] = option(MENU_ADD_TO_FAVORITES, R.drawable.icon_option1, "deezer_Add_to_Favorites");
        menuItems[MENU_SEE_ALBUM] = option(MENU_SEE_ALBUM, R.drawable.select_icon_more, "deezer_See_Album");
    }

    private SongOptionItem option(int type, int iconId, String titleKey) {
        SongOptionItem item = new SongOptionItem();
        item.option_Type = type;
        item.icon_ID = iconId;
        item.strTitle = SkinStrings.getString(WAApplication.instance, 0, titleKey);
        item.bVisible = true;
        item.bEnable = true;
        return item;
    }

    /** The artists the menu lists after its options; each opens its artist's page. */
    public void showContributors(List<DeezerTrack> artists) {
        contributors = artists;
    }

    /** The list the menu's track belongs to, and its position there. */
    public void saveTrackList(List<DeezerTrack> tracks, int pos) {
        menuTracks = tracks;
        menuPosition = pos;
    }

    /** Shows the menu at the bottom of the parent's window. */
    public void showMenu(View parent) {
        SongOptionsPopup popup = menu();
        List<SongOptionItem> options = new ArrayList<>();
        for (SongOptionItem item : menuItems) {
            if (item != null)
                options.add(item);
        }
        for (int i = 0; contributors != null && i < contributors.size(); i++) {
            SongOptionItem item = new SongOptionItem();
            item.option_Type = menuItems.length + i;
            item.icon_ID = R.drawable.icon_option0;
            item.strTitle = contributors.get(i).name;
            item.bVisible = true;
            item.bEnable = true;
            options.add(item);
        }
        popup.setOptions(options);
        if (parent != null && !popup.isShowing())
            popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private DeezerTrack menuTrack() {
        if (menuTracks == null || menuPosition < 0 || menuPosition >= menuTracks.size())
            return null;
        return menuTracks.get(menuPosition);
    }

    private void onMenuOption(int type) {
        FragmentActivity activity = getActivity();
        if (type >= menuItems.length) {
            FragDeezerArtistDetail frag = new FragDeezerArtistDetail();
            frag.setArtist(contributors.get(type - menuItems.length));
            replaceFragment(activity, R.id.vfrag, frag, true);
            return;
        }
        DeezerTrack track = menuTrack();
        if (track == null)
            return;
        if (type == MENU_SEE_ALBUM) {
            if (track.album == null || track.album.url == null)
                return;
            FragDeezerAlbumDetail frag = new FragDeezerAlbumDetail();
            frag.setAlbum(track.album);
            replaceFragment(activity, R.id.vfrag, frag, true);
        } else if (type == MENU_ADD_TO_FAVORITES) {
            DeezerUserInfoItem user = DeezerManager.getInstance().getUserInfo();
            if (user == null || user.list_url == null)
                return;
            // The device's action address, the track id in the path and in r=, which points back
            // to the track.
            String url = String.format("%s/../actions/deezer/track/%s/favorites/insert?r=/id/deezer/track/%s",
                    user.list_url, track.id, track.id);
            registerRequest(DeezerApi.request(url, new DeezerApi.ResponseCallback<DeezerTrack>() {
                @Override
                public void onSuccess(DeezerTrack item) {
                    WAApplication.instance.showToastAsync(getActivity(), true,
                            SkinStrings.getString(WAApplication.instance, 0, "deezer_Added_to_Favorites"));
                }

                @Override
                public void onError(Throwable ex) {
                    WAApplication.instance.showToastAsync(getActivity(), true,
                            SkinStrings.getString(WAApplication.instance, 0, "deezer_Fail"));
                }
            }), true);
        }
    }
}
