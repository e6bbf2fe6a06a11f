/*
 * Posted after a successful preset save. It first passes the slot's pre-overwrite name and image
 * to updateSlot, then passes the now-rewritten list entry to addSlot.
 */
package com.galsaza.view.pagesmsccontent.preset;

import org.teleal.cling.c.a.a.x.b_2;

class PresetSuccessRunnable implements Runnable {
    final PresetSaveCallback saveCallback;

    PresetSuccessRunnable(PresetSaveCallback presetSaveCallback) {
        this.saveCallback = presetSaveCallback;
    }

    @Override
    public void run() {
        this.saveCallback.listCallback.presetFuc.presetDialog.updateSlot(this.saveCallback.queueName, this.saveCallback.imageUrl);

        this.saveCallback.listCallback.presetFuc.presetDialog.addSlot((b_2) this.saveCallback.queueItems.get(this.saveCallback.slot));
    }
}
