/*
 * Plays the first track of a music list as a one-item radio queue on the current device. It builds
 * a radio SourceItemBase and a single AlbumInfo, turns them into queue data with n.a, and sends
 * that with the service's playQueue. It then records the track URL on the selected device and,
 * unless FeatureFlags.menuHidden is set, shows and refreshes the play view.
 */
package com.galsaza.action.tidal.radio;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceService;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import config.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.c.a.a.n;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class RadioPlayer {

    /**
     * Returns when there is no current service. An empty list or a null first item still sends a
     * queue whose name is null and whose album has only its source type.
     */
    public static void playRadio(Activity activity, LPPlayMusicList musicList) {
        DeviceService service = WAApplication.instance.getCurrentService();
        if (service == null) {
            return;
        }
        SourceItemBase item = new SourceItemBase();
        item.Source = "Zentalia Radio";
        item.isRadio = true;

        List<AlbumInfo> albums = new ArrayList<>();
        AlbumInfo album = new AlbumInfo();
        album.sourceType = "Zentalia Radio";
        if (musicList.getList() != null && !musicList.getList().isEmpty()) {
            LPPlayItem playItem = musicList.getList().get(0);
            if (playItem != null) {
                item.Name = playItem.getTrackName();
                album.playUri = playItem.getTrackUrl();
                album.title = playItem.getTrackName();
                // The track id must be numeric; otherwise Long.parseLong throws here, before
                // anything is sent.
                album.song_id = Long.parseLong(playItem.getTrackId());
                album.albumArtURI = playItem.getTrackImage();
            }
        }
        albums.add(album);

        String queueData = n.a(item, albums, 0);
        service.playQueue(queueData, "Tidal 2.0", item.Name, 0);
        // The URL is stored on selectedDevice's extended info after the play request has been
        // sent.
        DeviceItem device = WAApplication.instance.selectedDevice;
        if (device != null) {
            device.devInfoExt.setDlnaTrackURI(album.playUri);
        }
        // The activity must be a FragmentActivity for the casts in this block.
        if (!FeatureFlags.menuHidden) {
            FragMenuContentCT.setPlayViewVisible((FragmentActivity) activity, true);
            FragMenuContentCT.refreshPlayView((FragmentActivity) activity);
        }
    }
}
