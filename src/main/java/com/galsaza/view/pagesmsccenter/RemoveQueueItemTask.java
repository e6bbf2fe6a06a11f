/*
 * Applies a confirmed single-track deletion to CurrPlayListDragActivity on the main thread,
 * reading the activity and the zero-based row from its DeleteQueueItemCallback. If the row is the
 * now-playing track, it first asks the device to play a neighbouring track. It then removes the
 * row from albumList, updates the count text, rebuilds the adapter and restores the scroll
 * position, showing emptyView once nothing remains.
 */
package com.galsaza.view.pagesmsccenter;

import android.view.View;

import com.skin.SkinStrings;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DlnaQueueManager;

class RemoveQueueItemTask implements Runnable {
    final DeleteQueueItemCallback callback;

    RemoveQueueItemTask(DeleteQueueItemCallback callback) {
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The loading dialog is hidden first, so every early return below still closes it.
        WAApplication.instance.showLoadingDialog(this.callback.activity, false, null);
        if (this.callback.activity.albumList == null || this.callback.activity.albumList.size() <= 0 || this.callback.position > this.callback.activity.albumList.size()) {
            return;
        }
        DeviceItem selectedItem = WAApplication.instance.selectedDevice;
        DeviceInfoExt deviceInfoExt = selectedItem != null ? selectedItem.devInfoExt : null;
        AlbumInfo curAlbum = deviceInfoExt != null ? (AlbumInfo) deviceInfoExt.albumInfo : null;
        // The stricter >= check keeps get(position) inside the list: with 5 rows, position 5
        // returns here.
        if (this.callback.activity.albumList == null || this.callback.activity.albumList.size() <= 0 || this.callback.position >= this.callback.activity.albumList.size()) {
            return;
        }
        AlbumInfo destAlbum = this.callback.activity.albumList.get(this.callback.position);
        if (destAlbum == null) {
            return;
        }
        // Requires creator, album and title on both tracks. Unlike syncCurrentIndex, this match
        // uses creator rather than artist.
        boolean hasChk = destAlbum != null && curAlbum != null && curAlbum.creator != null && curAlbum.album != null && curAlbum.title != null && destAlbum != null && destAlbum.creator != null && destAlbum.album != null && destAlbum.title != null;
        // The removed track is the one playing: continue with the next track, or with the first one after the last
        if (hasChk && curAlbum.creator.equals(destAlbum.creator) && curAlbum.album.equals(destAlbum.album) && curAlbum.title.equals(destAlbum.title)) {
            int count = this.callback.activity.albumList.size();
            int playIndex = -1;
            int playPosition = -1;
            // With 5 rows, position 2 gives playIndex 3, whose sourceType is used, and
            // playPosition 2. The last position, 4, wraps to 0 and 0. A single-row list plays
            // nothing.
            if (count >= 1 && count != 1) {
                if (this.callback.position != count - 1) {
                    playIndex = this.callback.position + 1;
                    playPosition = this.callback.position;
                } else {
                    playIndex = 0;
                    playPosition = 0;
                }
            }
            if (playIndex > -1) {
                try {
                    AlbumInfo dest = this.callback.activity.albumList.get(playIndex);
                    DlnaQueueManager.playQueueIndex(dest.sourceType, playPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // With more than one row left, the plural label is used and the scroll position kept.
            // With 0 or 1 left, the singular label is used and the list returns to the top.
            this.callback.activity.albumList.remove(this.callback.position);
            if (this.callback.activity.albumList != null) {
                if (this.callback.activity.albumList.size() > 1) {
                    this.callback.activity.countView.setText(this.callback.activity.albumList.size() + " " + SkinStrings.getString("mymusic__Songs"));
                    this.callback.activity.firstVisiblePos = this.callback.activity.playListView.getFirstVisiblePosition();
                } else {
                    this.callback.activity.countView.setText(this.callback.activity.albumList.size() + " " + SkinStrings.getString("mymusic__Song"));
                    this.callback.activity.firstVisiblePos = 0;
                }
            }
            if (this.callback.activity.albumList == null || this.callback.activity.albumList.size() <= 0) {
                this.callback.activity.setButtonsEnabled(false);
            }
            this.callback.activity.playListView.setAdapter(this.callback.activity.createAdapter());
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // An empty list shows emptyView and skips restoring the scroll.
        if (this.callback.activity.albumList == null || this.callback.activity.albumList.size() <= 0) {
            this.callback.activity.emptyView.setVisibility(View.VISIBLE);
            return;
        }
        if (this.callback.activity.firstVisiblePos < this.callback.activity.albumList.size()) {
            this.callback.activity.playListView.setSelection(this.callback.activity.firstVisiblePos);
        }
        this.callback.activity.emptyView.setVisibility(View.GONE);
    }
}
