package com.galsaza.view.pagesmsccontent;

import com.skin.SkinStrings;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.PresetModeItem;
import com.galsaza.service.DlnaQueueManager;
import com.galsaza.service.callback.ActionCallback;

import java.util.List;

import org.teleal.cling.c.a.a.x.b_2;
import org.teleal.cling.support.playqueue.callback.model.a;

/**
 * Base of the pages that save what they list to a preset key of the device. The page with the
 * slot dialog (PubPresetFuc) shows it; the saves go to the current device's queue service.
 */
public class FragTabFavoriteBase extends FragTabBackBase {

    /** Asks for the slot a source's list (played by the device page by page) is saved to. */
    public void showPresetListDialog(PresetModeItem presetModeItem) {
    }

    /** Asks for the slot the item's tracks (albumlist) are saved to. */
    public void showAlbumPresetDialog(PresetModeItem presetModeItem) {
    }

    /** Saves the item's tracks to a preset slot the user picks. */
    public void savePreset(PresetModeItem presetModeItem) {
        showAlbumPresetDialog(presetModeItem);
    }

    public void showLoading() {
        WAApplication.instance.showLoadingDialog(getActivity(), true, SkinStrings.getString("preset_Loading____"));
    }

    /** Stores the queue (without tracks) on the one-based slot and writes the key list. */
    public void savePreset(a queue, List<b_2> slots, int slot, ActionCallback callback) {
        DlnaQueueManager.appendToQueue(queue, slots, slot, callback);
    }

    /** Stores the queue with its tracks on the one-based slot and writes the key list. */
    public void saveAlbumPreset(a queue, List<AlbumInfo> tracks, List<b_2> slots, int slot, ActionCallback callback) {
        DlnaQueueManager.replaceQueue(queue, tracks, slots, slot, callback);
    }
}
