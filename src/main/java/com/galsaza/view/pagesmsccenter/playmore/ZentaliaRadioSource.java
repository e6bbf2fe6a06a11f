/*
 * setDevice keeps the device and the track resolved from it. playPreset turns them into a radio
 * PresetModeItem whose search URL and play URL are both the track's play URI, adds one AlbumInfo
 * describing the track, and opens the album preset dialog. Favourite, removal and login checks
 * answer at once on the calling thread.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.view.View;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.playviewmore.PlayMoreTrack;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;

/**
 * Zentalia Radio source. Favourite, library and navigation actions do nothing, and only presets
 * are supported.
 */
public class ZentaliaRadioSource extends com.galsaza.view.pagesmsccenter.playmore.PlaySource {

    /**
     * Set only in setDevice, together with deviceItem.
     */
    private PlayMoreTrack playMoreSource = null;
    private DeviceItem deviceItem;

    private static ZentaliaRadioSource instance;

    public static ZentaliaRadioSource getInstance() {
        if (instance == null) {
            synchronized (ZentaliaRadioSource.class) {
                instance = new ZentaliaRadioSource();
            }
        }
        return instance;
    }

    @Override
    public boolean[] getEnabledFlags() {
        // A fixed set that ignores the device: positions 6, 7 and 8 are on.
        boolean[] enableFlags = new boolean[]{false,false,false, false,false,false, true,true,true};
        return enableFlags;
    }

    @Override
    public void addFavorite(com.galsaza.view.pagesmsccenter.playmore.SourceCallback callback) {

    }

    @Override
    public void openPlaylist(Activity activity) {

    }

    @Override
    public void openAlbumDetail(Activity activity) {

    }

    @Override
    public void removeFromLibrary(com.galsaza.view.pagesmsccenter.playmore.SourceCallback callback) {

    }

    @Override
    public void openArtistDetail(Activity activity) {

    }

    @Override
    public void createStation(com.galsaza.view.pagesmsccenter.playmore.SourceCallback callback) {

    }

    @Override
    public void removeFavorite(com.galsaza.view.pagesmsccenter.playmore.SourceCallback callback) {

    }

    @Override
    public void addToLibrary(com.galsaza.view.pagesmsccenter.playmore.SourceCallback callback) {

    }

    @Override
    public void isFavorite(com.galsaza.view.pagesmsccenter.playmore.SourceCallback callback) {
        callback.onSuccess(false);
    }
    @Override
    public void checkRemovable(SourceCallback callback) {
        callback.onSuccess(false);
    }
    @Override
    public void checkLogin(SourceCallback callback) {
        callback.onSuccess(true);
    }


    @Override
    public void setDevice(DeviceItem item){
        if(item == null) return;
        // The track is resolved from the same item that is then stored, and a null item changes
        // neither field.
        playMoreSource = resolvePlayMore(item);
        this.deviceItem = item;
    }


    @Override
    public void playPreset(Activity act, View parent, String searchUrl, String queueName){
        // deviceItem is set only by setDevice, so a null here means setDevice has not run with a
        // device, and nothing opens.
        if(deviceItem == null) return;
        PresetModeItem modeItem = new PresetModeItem();
        modeItem.activity = act;
        modeItem.parent = parent;
        modeItem.search_id = 0;
        // When the track has no album info, the search URL, image and play URL are null instead of
        // failing.
        modeItem.searchUrl = playMoreSource.getAlbumInfo() == null ? null : playMoreSource.getAlbumInfo().getPlayUri();
        modeItem.title =  queueName;
        modeItem.search_page = 0;
        modeItem.page_count = 0;
        modeItem.strImgUrl = playMoreSource.getAlbumInfo() == null ? null : playMoreSource.getAlbumInfo().getAlbumArtURI();
        modeItem.queueName =  queueName;
        modeItem.loginUserName = "";
        modeItem.sourceType =  "Zentalia Radio";
        modeItem.Url =  playMoreSource.getAlbumInfo() == null ? null : playMoreSource.getAlbumInfo().getPlayUri();
        modeItem.isRadio =  true;


        // When the track has no album info, this entry carries only the source type.
        AlbumInfo info = new AlbumInfo();
        info.sourceType = "Zentalia Radio";
        if(playMoreSource.getAlbumInfo()!=null) {
            info.playUri = playMoreSource.getAlbumInfo().getPlayUri();
            // An exception from getSongId is printed, song_id stays unset, and the title and image
            // are still filled.
            try {
                info.song_id = playMoreSource.getSongId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            info.title = playMoreSource.getTitle();
            info.albumArtURI = playMoreSource.getAlbumInfo().getAlbumArtURI();
        }
        // The dialog receives a single-entry album list describing the current track.
        modeItem.albumlist.add(info);

        PubPresetFuc pubPresetFuc = new PubPresetFuc();
        pubPresetFuc.showAlbumPresetDialog(modeItem);
    }
}
