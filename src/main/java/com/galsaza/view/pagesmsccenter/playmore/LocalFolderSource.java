/*
 * Handles the play-more actions for a track played from a local folder. setDevice stores the track
 * resolved from the device, and the favourite methods read that track's album info. They check,
 * insert or delete the album through AlbumInfoDao under one fixed list key, then report the result
 * to the callback on the calling thread. openPlaylist shows the local-folder fragment for the same
 * album. setDevice must have run with a non-null device first, because these methods read the
 * stored track without a null check.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.AlbumInfoDao;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.playviewmore.PlayMoreTrack;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabMyLocalFolder;

public class LocalFolderSource extends PlaySource {

    /**
     * Track resolved in setDevice. It is null until then and keeps its last value when setDevice
     * receives null.
     */
    private PlayMoreTrack playMoreSource;
    private static LocalFolderSource instance;

    private LocalFolderSource() {
    }

    public static LocalFolderSource getInstance() {
        if (instance == null) {
            synchronized (LocalFolderSource.class) {
                instance = new LocalFolderSource();
            }
        }
        return instance;
    }

    @Override
    public boolean[] getEnabledFlags() {
        // Nine flags read by position: positions 0, 1, 7 and 8 are set, and all others are
        // cleared.
        return new boolean[]{true,true,false, false,false,false, false,true,true};
    }

    /**
     * 检查收藏状态
     *
     * @param callback
     */
    @Override
    public void isFavorite(SourceCallback callback) {
        AlbumInfo info = playMoreSource.getAlbumInfo();
        final AlbumInfoDao infoDao = new AlbumInfoDao();
        // The answer comes straight from the DAO on the calling thread, so the callback has run
        // before isFavorite returns.
        final boolean isExits = infoDao.isFavorite(info);
        callback.onSuccess(isExits);
    }

    @Override
    public void checkRemovable(SourceCallback callback) {
        callback.onSuccess(false);
    }

    @Override
    public void checkLogin(SourceCallback callback) {
        callback.onSuccess(true);
    }

    /**
     * 从我的收藏中删除
     *
     * @param callback
     */

    @Override
    public void removeFavorite(SourceCallback callback) {
        AlbumInfo info = playMoreSource.getAlbumInfo();
        final AlbumInfoDao infoDao = new AlbumInfoDao();
        // Uses the same list key string as addFavorite, so it removes the entry that addFavorite
        // inserted. The callback then reports the new state, which is not a favourite.
        infoDao.deleteAlbum(info, "@Favorite5_@_2_@_0Default");
        callback.onSuccess(false);
    }

    /**
     * 添加收藏到我的收藏中
     *
     * @param callback
     */
    @Override
    public void addFavorite(SourceCallback callback) {
        AlbumInfo info = playMoreSource.getAlbumInfo();
        final AlbumInfoDao infoDao = new AlbumInfoDao();
        // After the insert the callback reports the new state, which is a favourite. The result of
        // the insert is not checked.
        infoDao.insertAlbum(info, "@Favorite5_@_2_@_0Default");
        callback.onSuccess(true);
    }


    /**
     * 打开歌单
     *
     * @param mContent
     */
    @Override
    public void openPlaylist(Activity mContent) {
        FragTabMyLocalFolder localFolder = new FragTabMyLocalFolder();
        // Preset mode, the track's album and selectable items are set on the fragment before
        // FragmentNavigator places it in the vfrag container.
        localFolder.setPresetMode(true);
        localFolder.setAlbumInfo(playMoreSource.getAlbumInfo());
        localFolder.setSelectable(true);
        FragmentNavigator.showFragment((FragmentActivity) mContent, R.id.vfrag, localFolder, false);
    }

    @Override
    public void playPreset(Activity mContent, View pageLayout, String mUrl, String mName) {

    }


    @Override
    public void setDevice(DeviceItem item) {
        // A null device leaves the previously resolved track in place.
        if (item == null) return;
        playMoreSource = resolvePlayMore(item);
    }

    @Override
    public void openAlbumDetail(Activity activity) {

    }

    @Override
    public void removeFromLibrary(SourceCallback callback) {

    }

    @Override
    public void openArtistDetail(Activity activity) {

    }

    @Override
    public void createStation(SourceCallback callback) {

    }

    @Override
    public void addToLibrary(SourceCallback callback) {

    }


}
