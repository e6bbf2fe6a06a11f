/*
 * Handles a slot click in the simple preset dialog. It refreshes the pending queue name and
 * rejects a name that another slot already holds. It then writes the new values into the clicked
 * list entry, shows loading and hands the list to DlnaQueueManager.setSpotifyPreset. The result
 * comes back through PresetSaveCallback, which keeps the old name and image for the success update
 * or clears the entry on failure.
 */
package com.galsaza.view.pagesmsccontent.preset;

import com.skin.SkinStrings;
import com.galsaza.adapter.PresetListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.service.DlnaQueueManager;

import java.util.List;

import org.teleal.cling.c.a.a.x.b_2;
import org.teleal.cling.support.playqueue.callback.model.a;

class PresetListCallback implements PresetListAdapter.OnSlotClickListener {
    final PubPresetFuc presetFuc;

    PresetListCallback(PubPresetFuc pubPresetFuc) {
        this.presetFuc = pubPresetFuc;
    }

    @Override
    public void onSlotSelected(int i, List<b_2> list) {
        // The timestamp is refreshed before the duplicate check, so the check compares the name
        // that would actually be saved.
        this.presetFuc.appendTimeToQueueName();
        for (int i2 = 0; i2 < list.size(); i2++) {
            String queueName = this.presetFuc.presetItem.queueName;
            // A match elsewhere blocks the save only when the clicked slot does not already hold
            // the same name: with slots Rock and Jazz and queueName Jazz, clicking slot 0 shows a
            // toast and returns, while clicking slot 1 goes on.
            if (queueName.equals(list.get(i2).a) && !queueName.equals(list.get(i).a)) {
                WAApplication.instance.showToastAsync(this.presetFuc.presetItem.activity, true, SkinStrings.getString("preset_This_playlist_already_exists"));
                return;
            }
        }
        a playQueueItemData = new a(this.presetFuc.presetItem.queueName, this.presetFuc.presetItem.sourceType, this.presetFuc.presetItem.searchUrl);
        playQueueItemData.a(this.presetFuc.presetItem.search_page, this.presetFuc.presetItem.page_count);

        // Old name and image are read before the entry is overwritten, so the callback can pass
        // them to updateSlot.
        String oldName = list.get(i).a;
        String oldImage = list.get(i).c;
        if (org.teleal.cling.c.a.a.z.b_2.g(list.get(i).e_3)) {
            playQueueItemData.a("");
        } else {
            playQueueItemData.a(oldName);
        }
        list.get(i).a = this.presetFuc.presetItem.queueName;

        list.get(i).e_3 = this.presetFuc.presetItem.sourceType;

        list.get(i).c = this.presetFuc.presetItem.strImgUrl;

        list.get(i).f = this.presetFuc.presetItem.isRadio;

        this.presetFuc.showLoading();
        // setSpotifyPreset gets the one-based slot, while PresetSaveCallback keeps the zero-based
        // index for list access.
        DlnaQueueManager.setSpotifyPreset(list, i + 1, new PresetSaveCallback(this, oldName, oldImage, list, i));
    }
}
