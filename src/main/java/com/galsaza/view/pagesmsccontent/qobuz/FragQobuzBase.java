package com.galsaza.view.pagesmsccontent.qobuz;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.action.qobuz.QobuzSession;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.SongOptionItem;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.service.DlnaQueueManager;
import com.galsaza.service.callback.ActionCallback;
import com.galsaza.view.dlg.SongOptionsPopup;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.skin.SkinStrings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import config.ThemeColors;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Base of the Qobuz pages, shown in the activity's R.id.vfrag container. A page keeps its root
 * view, looks up its views in initViews, sets its listeners in bindListeners and repaints in
 * onThemeChanged. It hears the menu's messages while it exists, and a track page offers the
 * song options of its tracks (setAlbumList, then prepareSongOptions and showSongOptions).
 */
public abstract class FragQobuzBase extends Fragment implements Observer {
    /** How long the loading shows after a queue was sent to the speaker, in ms. */
    private static final int QUEUE_LOADING_MS = 3000;

    protected View rootView;

    /** The loading dialog a page shows while it waits (with FeatureFlags.useNewDialog). */
    protected ProgressItem progDialog = new ProgressItem();
    /** The song options the page offers for its selected track. */
    protected List<SongOptionItem> songOptions = new ArrayList<>();
    protected SongOptionsPopup songOptionsPopup;
    /** The queue a track is added to by Play next. */
    protected SourceItemBase queueItem = new SourceItemBase();
    /** The page is getting what the song options need; the options show when it is there. */
    protected boolean tracksLoading = false;

    private List<AlbumInfo> albumList;
    private int selectedIndex;

    /** What the loading dialog shows and how it behaves. */
    public static class ProgressItem {
        public Context cxt;
        public String message;
        public boolean visible;
        public boolean bNavigationBackClick;
        public boolean bAutoDefineDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MenuSlideManager.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        MenuSlideManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    public void initViews() {
    }

    public void bindListeners() {
    }

    /** Common set-up of a page's root view: the theme's page background. */
    public void initPageView(View view) {
        view.setBackgroundColor(ThemeColors.contentBgColor);
    }

    public void onThemeChanged() {
        if (rootView != null) {
            initPageView(rootView);
        }
    }

    /** Asks the content page under this one to load again. */
    public void refreshContent() {
        FragmentNavigator.refreshContent(getActivity());
    }

    /** Opens the page in the container in place of this one; with addToBackStack back returns. */
    public void openFragment(FragmentActivity activity, int containerId, Fragment fragment, boolean addToBackStack) {
        FragmentNavigator.replaceFragment(activity, containerId, fragment, addToBackStack);
    }

    public void showDialog(ProgressItem item) {
        if (item.cxt instanceof Activity) {
            WAApplication.instance.showLoadingDialog((Activity) item.cxt, item.visible, item.message);
        }
    }

    public void hideProgressDialog() {
        WAApplication.instance.showLoadingDialog(getActivity(), false, null);
    }

    /** A Qobuz user is signed in on the speaker, with the token the catalogue asks for. */
    public boolean isQobuzLoggedIn() {
        QobuzGetUserInfoItem user = QobuzSession.getInstance().getUserInfo();
        return user != null && user.auth_token != null && user.auth_token.length() > 0;
    }

    /** The tracks the song options are for, and the one selected; the options show it on top. */
    public void setAlbumList(List<AlbumInfo> albumList, int selectedIndex) {
        this.albumList = albumList;
        this.selectedIndex = selectedIndex;
        if (songOptionsPopup == null) {
            songOptionsPopup = new SongOptionsPopup(getActivity());
        }
        songOptionsPopup.showAlbum(albumList, selectedIndex);
    }

    /** Fills songOptions for the selected track. */
    public void prepareSongOptions() {
    }

    /** Shows the song options at the bottom of the page. */
    protected void showSongOptions(View v) {
        prepareSongOptions();
        songOptionsPopup.setOptions(songOptions);
        songOptionsPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * The options every track page shares: Play next (type 5) puts the selected track after the
     * one the speaker plays, in the queue queueItem names. A greyed (disabled) option does nothing.
     */
    public void handleSongOption(SongOptionItem item) {
        if (item.option_Type != 5 || !item.bEnable || albumList == null || selectedIndex < 0 || selectedIndex >= albumList.size()) {
            return;
        }
        final AlbumInfo track = albumList.get(selectedIndex);
        final Activity activity = getActivity();
        DlnaQueueManager.playFromQueueIndex(queueItem, track, 1, new ActionCallback() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                WAApplication.instance.showToastAsync(activity, true, SkinStrings.getString("qobuz_Play_next") + ": " + track.title);
            }

            @Override
            public void onError(Throwable e) {
                WAApplication.instance.showToastAsync(activity, true, track.title + " " + SkinStrings.getString("qobuz_Added_failed").toLowerCase());
            }
        });
    }

    /**
     * Plays count tracks on the speaker from position: the list the speaker reads at searchUrl (a
     * catalogue address), named name, in the quality the user's subscription allows.
     */
    protected void playQueue(String name, String searchUrl, int count, int position) {
        SourceItemBase sourceItem = new SourceItemBase();
        sourceItem.Source = "Qobuz";
        sourceItem.Name = name;
        sourceItem.Quality = QobuzSession.getInstance().getQuality() + "";
        sourceItem.SearchUrl = searchUrl;

        if (QobuzSession.getInstance().getUserInfo() != null) {
            sourceItem.userID = QobuzSession.getInstance().getUserInfo().username;
            if (QobuzSession.getInstance().getUserInfo().msg != null && QobuzSession.getInstance().getUserInfo().msg.equals("Auto_Define")) {
                sourceItem.isLogin = 1;
            } else {
                sourceItem.isLogin = 0;
            }
        } else {
            sourceItem.isLogin = 0;
        }

        sourceItem.sourceVersion = "1.0";

        List<AlbumInfo> album_list = new ArrayList<>();

        for (int i = 0; i < count; ++i) {
            AlbumInfo item = new AlbumInfo();
            album_list.add(item);
        }

        Object privData[] = new Object[] {};

        DlnaQueueManager.playAlbumList(sourceItem, album_list, position, privData);
        onQueuePlayed();
    }

    /** A queue was sent to the speaker: the loading shows while the speaker starts it, and the play bar. */
    public void onQueuePlayed() {
        WAApplication.instance.showLoadingWithTimeout(getActivity(), true, SkinStrings.getString("qobuz_Loading____"), QUEUE_LOADING_MS);
        FragMenuContentCT.showPlayingView(getActivity(), true);
    }
}
