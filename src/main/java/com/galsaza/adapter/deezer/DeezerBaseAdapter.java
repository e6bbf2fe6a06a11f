/*
 * Shared base for the Deezer list and grid adapters. The constructor sizes square covers from the
 * screen width, and loadCover fetches artwork through Glide into a given ImageView. isPlayingTrack
 * and isPlayingStation compare a DeezerTrack with what the selected device reports as playing, so
 * subclasses can highlight the current row. Item and more-button listeners live in public fields
 * that subclasses read from the click handlers they attach in getView.
 */
package com.galsaza.adapter.deezer;

import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.menucontroller.drawermenu.library.MenuDrawer;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.deezer.DeezerAlbumInfo;
import com.galsaza.model.deezer.DeezerArtist;
import com.galsaza.model.deezer.DeezerTrack;

import java.util.List;

public abstract class DeezerBaseAdapter extends BaseAdapter {
    protected int imageSize = 0;
    protected int imageHeight = 0;
    /**
     * Handlers receive the position together with the whole list so they can look up the tapped
     * item themselves.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(int position, List<T> items);
    };
    public interface OnMoreClickListener<T> {

        void onMoreClick(int position, List<T> items);
    }
    public OnItemClickListener itemListener;
    public OnMoreClickListener moreListener;

    public DeezerBaseAdapter() {
        // Two columns separated by three margins
        imageSize = (MenuDrawer.ScreenSize.getWidth(WAApplication.instance) - WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_20) * 3) / 2;
        // Covers are square. For example, a 1080-pixel screen with a width_20 of 40 px gives (1080
        // - 120) / 2 = 480, and integer division drops any odd pixel. The size is measured once
        // per adapter instance.
        imageHeight = imageSize;
    }

    public void setMoreListener(OnMoreClickListener moreListener) {
        this.moreListener = moreListener;
    }

    @Override
    public Object getItem(int position) {
        // Always null. Subclasses that call super inherit this, so callers read items through the
        // adapters' list getters instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns true only when every check passes. A device must be selected, its track source must
     * contain "Deezer", and its album info must be a DeezerAlbumInfo. The track id must contain
     * song_id as text, and the track name and artist name must equal the reported title and
     * artist.
     */
    protected boolean isPlayingTrack(DeezerTrack track) {
        DeviceItem item = WAApplication.instance.selectedDevice;
        if (item == null) {
            return false;
        }
        DeviceInfoExt ext = item.devInfoExt;
        String mediaUri = ext.getDlnaTrackSource();
        if (mediaUri == null || !mediaUri.contains("Deezer")) {
            return false;
        }
        AlbumInfo info = ext.albumInfo;
        if (!(info instanceof DeezerAlbumInfo)) {
            return false;
        }
        info = (DeezerAlbumInfo) info;
        // This is a substring test rather than equality, so the name and artist comparisons below
        // narrow the match further.
        if (!track.id.contains(((DeezerAlbumInfo) info).song_id + "")) {
            return false;
        }
        if (!track.name.equals(info.title)) {
            return false;
        }
        DeezerTrack artist = track.artist;
        if (artist == null) {
            return false;
        }
        if (!artist.name.equals(info.artist)) {
            return false;
        }
        return true;
    }

    /**
     * Works like isPlayingTrack but for stations. It also requires the play medium to equal
     * "STATION-NETWORK" and matches the track id against the album info's id rather than song_id.
     */
    protected boolean isPlayingStation(DeezerTrack track) {
        DeviceItem item = WAApplication.instance.selectedDevice;
        if (item == null) {
            return false;
        }
        DeviceInfoExt ext = item.devInfoExt;
        String mediaUri = ext.getDlnaTrackSource();
        if (mediaUri == null || !mediaUri.contains("Deezer")) {
            return false;
        }
        if (!ext.getDlnaPlayMedium().equals("STATION-NETWORK")) {
            return false;
        }
        AlbumInfo info = ext.albumInfo;
        if (!(info instanceof DeezerAlbumInfo)) {
            return false;
        }
        info = (DeezerAlbumInfo) info;
        if (!track.id.contains(((DeezerAlbumInfo) info).id)) {
            return false;
        }
        // An info id of "0" never marks a station as playing, even when the substring test above
        // passed.
        if (((DeezerAlbumInfo) info).id.equals("0")) {
            return false;
        }
        return true;
    }

    public void setItemListener(OnItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    protected void loadCover(Fragment fragment, String coverUrl, ImageView cover) {
        // A detached fragment has no activity to hand to Glide, so the ImageView keeps whatever it
        // showed before.
        if (fragment.getActivity() == null)
            return;
        // Loads as a bitmap with every disk cache level enabled. The same Deezer default artwork
        // serves as both placeholder and error image.
        ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideLoader.defaultConfig).setAsBitmap(true)
                .setCropType(0)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL)
                .setPlaceHolderResId(R.drawable.defaultrahpsodyartwork_deezer_002)
                .setErrorResId(R.drawable.defaultrahpsodyartwork_deezer_002).build();
        GlideLoader.load(fragment.getActivity(), cover,
                coverUrl, config, null);
    }

    protected String formatArtists(List<DeezerArtist> artists) {
        // Formatting is left entirely to DeezerTrack.artistsToString.
        return DeezerTrack.artistsToString(artists);
    }
}
