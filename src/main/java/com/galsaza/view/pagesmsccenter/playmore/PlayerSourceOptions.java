/*
 * Supplies play-more actions that depend on the current device's playback mode. setDevice keeps
 * both the track resolved from the device and the device itself. getEnabledFlags picks a flag set
 * from the device's mode. playPreset builds a PresetModeItem from the device, the resolved track
 * and, for some modes, the queue that PlayMoreStore saved for the current device uuid, then opens
 * the matching preset dialog. Favourite, library and navigation actions do nothing, favourite and
 * removal checks report false, and login reports true.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.view.View;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.playviewmore.PlayMoreParams;
import com.galsaza.model.playviewmore.PlayMoreTrack;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;
import config.FeatureFlags;

public class PlayerSourceOptions extends PlaySource {
    /**
     * Set only in setDevice, together with deviceItem. Until then getEnabledFlags returns its
     * default set and playPreset does nothing.
     */
    private PlayMoreTrack playMoreSource = null;
    private DeviceItem deviceItem;

    private static PlayerSourceOptions instance;

    public static PlayerSourceOptions getInstance() {
        if (instance == null) {
            synchronized (PlayerSourceOptions.class) {
                instance = new PlayerSourceOptions();
            }
        }
        return instance;
    }

    @Override
    public boolean[] getEnabledFlags() {
        // Default set, used before setDevice and for modes that match no branch: only positions 6,
        // 7 and 8 are on.
        boolean[] enableFlags = new boolean[]{false,false,false, false,false,false, true,true,true};
        if(playMoreSource!=null&&deviceItem!=null){
            DeviceItem item= deviceItem;
            // The modes are tested in this order and the first match wins. Spotify makes position
            // 7 follow FeatureFlags.spotifyMoreEnabled. TuneIn gives the same set as the default.
            // AirPlay leaves only position 8 set, and USB and Bluetooth leave positions 7 and 8.
            if (item.devInfoExt.isSpotifyPlay()) {
                enableFlags = new boolean[]{false,false,false, false,false,false, true,FeatureFlags.spotifyMoreEnabled,true};
            } else if (item.devInfoExt.isTuneInPlay()) {
                enableFlags = new boolean[]{false,false,false, false,false,false, true,true,true};
            }else if (item.devInfoExt.isAirPlay()) {
                enableFlags = new boolean[]{false,false,false, false,false,false, false,false,true};
            }else if (item.devInfoExt.isUSBPlay()) {
                enableFlags = new boolean[]{false,false,false, false,false,false, false,true,true};
            }else if (item.devInfoExt.isBluetoothPlay()) {
                enableFlags = new boolean[]{false,false,false, false,false,false, false,true,true};
            }

        }
        return enableFlags;
    }

    @Override
    public void addFavorite(SourceCallback callback) {

    }

    @Override
    public void openPlaylist(Activity activity) {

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
    public void removeFavorite(SourceCallback callback) {

    }

    @Override
    public void addToLibrary(SourceCallback callback) {

    }

    @Override
    public void isFavorite(SourceCallback callback) {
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
        // The track is resolved from the same item that is then stored, so both fields describe
        // one device. A null item changes neither field.
        playMoreSource = resolvePlayMore(item);
        this.deviceItem = item;
    }

    @Override
    public void playPreset(Activity act, View parent, String searchUrl, String queueName) {
        // With no device stored the call is silent, and no dialog opens.
        if(deviceItem!=null){
            // The branches are tested in the order Spotify, TuneIn, Amazon Music, then everything
            // else, and exactly one dialog opens.
            if(deviceItem.devInfoExt.isSpotifyPlay()) {
                PresetModeItem item = new PresetModeItem();
                item.activity = act;
                item.parent = parent;
                item.search_id = 0;
                item.searchUrl = "";
                // The chained assignment overwrites the queueName parameter with the device
                // album's subid, so the title and queue name are both that subid. The passed
                // searchUrl is ignored in favour of an empty one.
                item.title = queueName = deviceItem.devInfoExt.albumInfo.subid;
                item.search_page = 0;
                item.page_count = 0;
                item.strImgUrl = deviceItem.devInfoExt.albumInfo.albumArtURI;
                item.albumlist = null;
                item.queueName = queueName;
                item.sourceType = "SPOTIFY";
                item.isRadio = false;

                PubPresetFuc pubPresetFuc = new PubPresetFuc();
                pubPresetFuc.showSimplePresetDialog(item);
            }else if(deviceItem.devInfoExt.isTuneInPlay()) {
                PresetModeItem item = new PresetModeItem();
                item.activity = act;
                item.parent = parent;
                item.search_id = 0;
                item.searchUrl = searchUrl;
                item.title = queueName;
                item.search_page = 0;
                item.page_count = 0;
                item.strImgUrl = playMoreSource.getAlbumInfo().getAlbumArtURI();
                item.albumlist = null;
                item.queueName = queueName;
                item.loginUserName = "";
                item.sourceType = "newTuneIn";
                item.Url = playMoreSource.getAlbumInfo().getPlayUri();
                item.isRadio = true;

                PubPresetFuc pubPresetFuc = new PubPresetFuc();
                pubPresetFuc.showPresetListDialog(item);
            }
            else if(deviceItem.devInfoExt.isAmazonMusic()) {
                // The queue that PlayMoreStore saved for the current device uuid supplies the
                // share URL, which this branch stores in loginUserName.
                final PlayMoreParams playMoreParams = PlayMoreStore.getInstance().loadQueue(WAApplication.instance.currentDeviceUuid);
                PresetModeItem item = new PresetModeItem();
                item.activity = act;
                item.parent = parent;
                item.search_id = 0;
                item.searchUrl = searchUrl;
                item.title = queueName;
                item.search_page = 0;
                item.page_count = 0;
                item.strImgUrl = playMoreSource.getAlbumInfo().getAlbumArtURI();
                // Only the queue name gets the formatted local time appended, and the title keeps
                // the plain name passed in.
                item.queueName = queueName+PresetModeItem.getLocalFormatTime();
                item.sourceType =  "Prime";
                item.Url =  null;
                item.Metadata =  null;
                item.isRadio = false;
                item.loginUserName = playMoreParams.getShareUrl();

                PubPresetFuc pubPresetFuc = new PubPresetFuc();
                pubPresetFuc.showAlbumPresetDialog(item);
            } else{
                // Any other mode uses the saved queue's name as the search URL and the device's
                // DLNA track source as the source type. Apart from that it builds the item the
                // same way as the Amazon branch.
                final PlayMoreParams playMoreParams = PlayMoreStore.getInstance().loadQueue(WAApplication.instance.currentDeviceUuid);
                PresetModeItem item = new PresetModeItem();
                item.activity = act;
                item.parent = parent;
                item.search_id = 0;
                item.searchUrl = playMoreParams.getName();
                item.title = queueName;
                item.search_page = 0;
                item.page_count = 0;
                item.strImgUrl = playMoreSource.getAlbumInfo().getAlbumArtURI();
                item.queueName = queueName+ PresetModeItem.getLocalFormatTime();
                item.sourceType = deviceItem.devInfoExt.getDlnaTrackSource();
                item.Url = null;
                item.Metadata = null;
                item.isRadio = false;
                item.loginUserName = playMoreParams.getShareUrl();

                PubPresetFuc pubPresetFuc = new PubPresetFuc();
                pubPresetFuc.showAlbumPresetDialog(item);
            }
        }
    }

}
