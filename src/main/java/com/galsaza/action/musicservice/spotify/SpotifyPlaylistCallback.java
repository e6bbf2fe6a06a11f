package com.galsaza.action.musicservice.spotify;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.app.common.AppContext;
import com.sdk.base.util.CipherUtils;
import com.sdk.login.LoginCallback;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.galsaza.service.DlnaQueueManager;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Plays a Spotify list on the speaker once the speaker is signed in with the list's account, and
 * shows the play view; a failed sign-in plays nothing.
 */
public class SpotifyPlaylistCallback implements LoginCallback {
    private final LPPlayMusicList playlist;
    private final Activity activity;

    public SpotifyPlaylistCallback(LPPlayMusicList playlist, Activity activity) {
        this.playlist = playlist;
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result, String uuid) {
        if (playlist == null) {
            return;
        }
        SourceItemBase sourceItem = new SourceItemBase();
        if (playlist.getHeader() != null) {
            sourceItem.Name = playlist.getHeader().getHeadTitle();
            sourceItem.SearchUrl = playlist.getHeader().getSearchUrl();
        }
        sourceItem.Source = "ZentaliaSpotify";
        sourceItem.sourceVersion = "1.0";
        if (playlist.getAccount() != null) {
            sourceItem.userID = playlist.getAccount().getUserId();
        }
        sourceItem.isLogin = 1;
        sourceItem.isRadio = false;
        DlnaQueueManager.playMusicList(sourceItem, playlist);
        // The sign-in answer may come on the UPnP thread; the play view is changed on the main one.
        if (activity instanceof FragmentActivity) {
            SpotifyAccountManager.instance.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    FragMenuContentCT.setPlayViewVisible((FragmentActivity) activity, true);
                    FragMenuContentCT.openPlayView((FragmentActivity) activity, false);
                }
            });
        }
    }

    @Override
    public void onError(Exception e) {
        CipherUtils.showToast(AppContext.context, "Login error");
    }
}
