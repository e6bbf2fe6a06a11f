/*
 * Finishes a preset save started by PresetListCallback. Both outcomes close the loading dialog and
 * show a toast, then post a runnable to the fragment's handler so the preset dialog is changed
 * there. PresetSuccessRunnable reads the stored old name and image, and PresetFailRunnable reads
 * the entry this callback has just cleared. The list is the one the click handler edited in place,
 * so the entry at slot already holds the new values when either method runs.
 */
package com.galsaza.view.pagesmsccontent.preset;

import com.skin.SkinStrings;
import com.galsaza.app.WAApplication;
import com.galsaza.service.callback.ActionCallback;

import java.util.List;
import java.util.Map;

import org.teleal.cling.c.a.a.x.b_2;

class PresetSaveCallback implements ActionCallback {
    final PresetListCallback listCallback;
    final String imageUrl;
    final String queueName;
    final List queueItems;
    final int slot;

    /**
     * queueName and imageUrl are the slot's a and c from before the overwrite. slot is the
     * zero-based slot index.
     */
    PresetSaveCallback(PresetListCallback presetListCallback, String queueName, String imageUrl, List list, int slot) {
        this.listCallback = presetListCallback;
        this.queueName = queueName;
        this.imageUrl = imageUrl;
        this.queueItems = list;
        this.slot = slot;
    }

    @Override
    public void onSuccess(Map map) {
        WAApplication.instance.showLoadingDialog(this.listCallback.presetFuc.presetItem.activity, false, null);
        WAApplication.instance.showToastAsync(this.listCallback.presetFuc.presetItem.activity, true, SkinStrings.getString("preset_Preset_OK"));
        // Without a handler nothing is posted, so the dialog is not told about the save.
        if (this.listCallback.presetFuc.handler == null) {
            return;
        }
        this.listCallback.presetFuc.handler.post(new PresetSuccessRunnable(this));
    }

    @Override
    public void onError(Throwable r) {
        WAApplication.instance.showLoadingDialog(this.listCallback.presetFuc.presetItem.activity, false, null);
        WAApplication.instance.showToastAsync(this.listCallback.presetFuc.presetItem.activity, true, SkinStrings.getString("preset_Fail"));
        // Returning here also skips clearing the entry, so it keeps the new values that failed to
        // save.
        if (this.listCallback.presetFuc.handler == null) {
            return;
        }
        ((b_2) this.queueItems.get(this.slot)).a = "";

        ((b_2) this.queueItems.get(this.slot)).c = "";

        ((b_2) this.queueItems.get(this.slot)).e_3 = "";

        ((b_2) this.queueItems.get(this.slot)).f = false;
        this.listCallback.presetFuc.handler.post(new PresetFailRunnable(this));
    }
}
