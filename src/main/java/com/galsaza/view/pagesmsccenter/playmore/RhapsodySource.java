/*
 * Implements the play-more actions for Rhapsody tracks by calling RhapsodyApi with the user id and
 * item id of the track resolved in setDevice. Favourite, library and login calls are asynchronous
 * and report through the SourceCallback from their response handlers. checkRemovable gets the
 * playlist list as a return value and answers before it returns. Navigation actions build a
 * playlist, album or artist fragment and swap it into the vfrag container through the private
 * showFragment. createStation and playPreset read the login saved in RhapsodyLoginStore, which
 * checkLogin writes when it succeeds.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.action.rhapsody.RhapsodyConfig;
import com.galsaza.action.rhapsody.RhapsodyLoginStore;
import com.galsaza.action.rhapsody.RhapsodyUserInfoApi;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.playviewmore.PlayMoreTrack;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.NapsterSourceItem;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.model.rhapsody.RhapsodyPlaylistInfo;
import com.galsaza.service.DlnaQueueManager;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.utils.callback.ResponseCallback;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyAlbumDetail;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyArtistDetail;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyMyPlaylists;

import java.util.Arrays;
import java.util.List;

public class RhapsodySource extends PlaySource {

    /**
     * Track resolved in setDevice. Most actions return without calling back while it is null.
     */
    private PlayMoreTrack playMoreSource;
    private static RhapsodySource instance;

    private RhapsodySource() {
    }

    public static RhapsodySource getInstance() {
        if (instance == null) {
            synchronized (RhapsodySource.class) {
                instance = new RhapsodySource();
            }
        }
        return instance;
    }

    @Override
    public boolean[] getEnabledFlags() {
        // Every position is set except position 3.
        return new boolean[]{true,true,true, false,true,true, true,true,true};
    }

    /**
     * 检查收藏状态
     *
     * @param callback
     */
    @Override
    public void checkRemovable(SourceCallback callback) {
        String username = playMoreSource.getUserId();
        int limit = 999;
        int offset = 0;
        // Takes up to 999 playlists from offset 0 in one call, so a playlist past the first 999 is
        // reported as not removable.
        List<RhapsodyPlaylistInfo> oldList = RhapsodyApi.getPlaylists(username, limit, offset);
        // A null or empty list means the track is not among the user's playlists.
        if (oldList == null || oldList.size() == 0) {
            callback.onSuccess(false);
        } else {
            for (int i = 0; i < oldList.size(); i++) {
                RhapsodyPlaylistInfo info = oldList.get(i);
                // The first playlist whose id equals the track's item id reports true and returns,
                // so the callback fires once.
                if (info.id.equals(playMoreSource.getItemId())) {
                    callback.onSuccess(true);
                    return;
                }
            }
            callback.onSuccess(false);
        }
    }

    /**
     * 检查收藏状态
     *
     * @param callback
     */
    @Override
    public void isFavorite(SourceCallback callback) {
        // Reuses checkTrackable, so the answer comes from the favourite query response.
        checkTrackable(callback);
    }

    /**
     * 从我的收藏中删除
     *
     * @param callback
     */

    @Override
    public void removeFavorite(SourceCallback callback) {
        // Without a resolved track the method returns without calling back.
        if (playMoreSource == null) return;
        RhapsodyApi.removeFavorite(playMoreSource.getUserId(), playMoreSource.getItemId(), new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                // A successful removal reports the new state, which is not a favourite.
                callback.onSuccess(false);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError();
            }
        });


    }

    @Override
    public void addToLibrary(SourceCallback callback) {
        if(playMoreSource == null) return;
        RhapsodyApi.addToLibrary(playMoreSource.getUserId(), WAApplication.instance.getApplicationContext(), "" + playMoreSource.getItemId(), new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                callback.onSuccess(true);
                // After success is reported, the playlists are reloaded from offset 0 with a limit
                // of 999 and no listener.
                RhapsodyApi.loadPlaylists(playMoreSource.getUserId(), 999, 0, null, false);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError();
            }
        });
    }

    @Override
    public void checkLogin(SourceCallback callback) {
        if (playMoreSource == null) return;
        RhapsodyUserInfoApi.getInstance().fetchUserInfo(playMoreSource.getUserId(), "Rhapsody", new RhapsodyUserInfoApi.UserInfoCallback() {
            @Override
            public void onResult(RhapsodyGetUserInfoItem response) {
                // Only the Auto_Define message counts as logged in, and the login is saved for
                // this user id before success is reported. Timeout and not-login messages report
                // an error. Any other message leaves the callback uncalled.
                if (response.msg.equals("Auto_Define"))
                {
                    RhapsodyLoginStore.getInstance().saveLogin(response, playMoreSource.getUserId(), "Rhapsody" );
                    callback.onSuccess(true);
                }
                else if (response.msg.equals("action timeout")){
                    callback.onError();
                }
                else if (response.msg.equals("not login")) {
                    callback.onError();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onError();
            }
        });
    }


    /**
     * 查询是否可以收藏
     *
     * @param callback
     */
    protected void checkTrackable(SourceCallback callback) {
        // Copying the field lets the response handler use the track that was current when the
        // query started, even if setDevice replaces it meanwhile.
        PlayMoreTrack data = playMoreSource;
        if (data == null) return;
        RhapsodyApi.queryFavorite(data.getUserId(), data.getItemId(), new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                // A null result is reported as an error, not as a non-favourite.
                if (result == null) {
                    callback.onError();
                    return;
                }
                HttpResponse2 response2 = (HttpResponse2) result;
                if (response2 == null) {
                    callback.onError();
                    return;
                }
                String content = response2.body;
                // The check is case-insensitive. Content containing the track's item id counts as a
                // favourite, and anything else does not.
                String itemId = ("" + data.getItemId()).toLowerCase();
                // An empty item id is excluded because every body contains the empty string. For
                // example, item id Tra.1 matches a body holding tra.1 or TRA.1.
                if (content != null && !itemId.isEmpty() && content.toLowerCase().contains(itemId)) {
                    callback.onSuccess(true);
                } else {
                    callback.onSuccess(false);
                }
            }

            @Override
            public void onFailure(Exception error) {
                // A failed request reports not a favourite instead of an error, unlike a null
                // result.
                callback.onSuccess(false);
            }
        });
    }

    /**
     * 添加收藏到我的音乐中
     *
     * @param callback
     */
    @Override
    public void addFavorite(SourceCallback callback) {
        PlayMoreTrack data = playMoreSource;
        if (data == null) return;
        RhapsodyApi.addFavorite(data.getUserId(), "" + data.getItemId(), new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                // The base ResponseCallback handler runs before the SourceCallback is told the
                // outcome. The failure path below follows the same order.
                super.onSuccess(object);
                callback.onSuccess(true);
            }


            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
                callback.onError();
            }
        });
    }

    @Override
    public void removeFromLibrary(SourceCallback callback) {
        PlayMoreTrack data = playMoreSource;
        if (data == null) return;
        RhapsodyApi.removeFromLibrary(data.getUserId(), "" + data.getItemId(), new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                callback.onSuccess(true);
                // Reads the field instead of the local copy, so the reload uses whichever track is
                // current when the response arrives.
                RhapsodyApi.loadPlaylists(playMoreSource.getUserId(), 999, 0, null, false);
            }


            @Override
            public void onFailure(Exception error) {
                callback.onError();
            }
        });
    }

    /**
     * 打开歌单
     *
     * @param mContent
     */
    @Override
    public void openPlaylist(Activity mContent) {
        if (playMoreSource == null) return;
        FragRhapsodyMyPlaylists mAlbumDetailFragment = new FragRhapsodyMyPlaylists();
        RhapsodyPlaylistInfo rhapsodyPlaylistInfo = new RhapsodyPlaylistInfo();
        // The playlist info carries only the track's item id as text and its title.
        rhapsodyPlaylistInfo.id = "" + playMoreSource.getItemId();
        rhapsodyPlaylistInfo.name = playMoreSource.getTitle();
        // Mode 1 and the playlist are set on the fragment before it is shown.
        mAlbumDetailFragment.setMode(1);
        mAlbumDetailFragment.showPlaylist(1, rhapsodyPlaylistInfo, null);
        showFragment((FragmentActivity) mContent, R.id.vfrag, mAlbumDetailFragment, false);
    }

    /**
     * 专辑详情
     */
    @Override
    public void openAlbumDetail(Activity mContent) {
        if (playMoreSource == null) return;
        FragRhapsodyAlbumDetail mFragmentDetail = new FragRhapsodyAlbumDetail();
        Album album = new Album();
        // The album holds only the track's album id and title, which the detail fragment receives.
        album.id = playMoreSource.getAlbumId();
        album.name = playMoreSource.getAlbumTitle();
        mFragmentDetail.setAlbum(album);
        showFragment((FragmentActivity) mContent, R.id.vfrag, mFragmentDetail, false);
    }

    /**
     * 艺术家详情
     */
    @Override
    public void openArtistDetail(Activity mContent) {
        if (playMoreSource == null) return;
        Artist item = new Artist();
        item.name = playMoreSource.getArtistName();
        item.id = playMoreSource.getArtistId();
        FragRhapsodyArtistDetail frag = new FragRhapsodyArtistDetail();
        frag.setArtist(item);
        showFragment((FragmentActivity) mContent, R.id.vfrag, frag, false);
    }


    /**
     * 创建电台
     *
     * @param callback
     */
    @Override
    public void createStation(SourceCallback callback) {
        if(playMoreSource==null) return;
        NapsterSourceItem sourceItem = new NapsterSourceItem();
        // For a track titled Blue the station name is Blue Station.
        sourceItem.Name = playMoreSource.getTitle() + " Station";
        sourceItem.Source = "Rhapsody";
        // The username comes from the login saved for this user id, while isLogin below uses the
        // login saved under Rhapsody alone.
        sourceItem.loginUserName  = RhapsodyLoginStore.getInstance().getLogin(playMoreSource.getUserId(), "Rhapsody").username;
        // The radio plays the top tracks of the track's artist (the configured search URL pattern).
        sourceItem.SearchUrl  = String.format(RhapsodyConfig.getSearchUrlFormat(), playMoreSource.getArtistId(), "YOUR_NAPSTER_API_KEY", 100, 0);
        sourceItem.isRadio  = false;
        RhapsodyGetUserInfoItem user = RhapsodyLoginStore.getInstance().getLogin("Rhapsody");

        String msg = null;
        // The station is marked as logged in with that username only when a saved login's message
        // is Auto_Define. A missing login or any other message gives isLogin 0.
        if(user != null && (msg = user.msg) != null && msg.equals("Auto_Define")) {
            sourceItem.isLogin = 1;
            sourceItem.userID = user.username;
        } else {
            sourceItem.isLogin = 0;
        }
        // playAlbumList receives one empty AlbumInfo at start index 0, and the source details
        // travel in sourceItem.
        List<AlbumInfo> aList = Arrays.asList(new AlbumInfo[]{new AlbumInfo()});
        DlnaQueueManager.playAlbumList(sourceItem, aList, 0, new Object[0]);
        // Success is reported as soon as playback is requested, without waiting for any result.
        callback.onSuccess(true);
    }


    @Override
    public void playPreset(Activity mContent, View pageLayout, String mUrl, String mName) {
        PresetModeItem item = new PresetModeItem();
        item.activity = mContent;
        item.parent = pageLayout;
        item.search_id = 0;
        item.searchUrl = mUrl;
        item.title = mName;
        item.search_page = 0;
        item.page_count = 0;
        item.strImgUrl = playMoreSource.getAlbumInfo().getAlbumArtURI();
        item.albumlist = null;
        // The queue name is the given name with the formatted local time appended, while the title
        // stays the plain name.
        item.queueName = mName + PresetModeItem.getLocalFormatTime();
        item.sourceType = "Rhapsody";
        item.Url = null;
        item.Metadata = null;
        item.isRadio = false;
        // Reads the login saved for the track's user id, which checkLogin stores on success.
        item.loginUserName = RhapsodyLoginStore.getInstance().getLogin(playMoreSource.getUserId(), "Rhapsody").username;

        PubPresetFuc preset = new PubPresetFuc();
        preset.showPresetListDialog(item);
    }

    @Override
    public void setDevice(DeviceItem item) {
        if (item == null) return;
        playMoreSource = resolvePlayMore(item);
    }

    /**
     * Replaces whatever is in container id with frag. The transaction joins the back stack only
     * when bAdd is true, and every caller here passes false.
     */
    private void showFragment(FragmentActivity act, int id, Fragment frag, boolean bAdd) {
        FragmentManager fragManager = act.getSupportFragmentManager();
        if (fragManager == null) return;
        FragmentTransaction trans = fragManager.beginTransaction();
        // Animations must be set before replace, because they apply only to operations added after
        // this call.
        trans.setCustomAnimations(R.anim.frag_left_in, R.anim.frag_left_out);

        if (trans == null) return;
        trans.replace(id, frag);
        if (bAdd) trans.addToBackStack((String) null);
        trans.commit();

    }
}
