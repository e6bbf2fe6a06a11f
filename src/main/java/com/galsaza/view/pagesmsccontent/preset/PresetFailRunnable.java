/*
 * Posted to the fragment's handler after a failed preset save; it hands the entry
 * PresetSaveCallback has just cleared back to the preset dialog at the same zero-based index.
 */
package com.galsaza.view.pagesmsccontent.preset;

import org.teleal.cling.c.a.a.x.b_2;

class PresetFailRunnable implements Runnable {
    final PresetSaveCallback saveCallback;

    PresetFailRunnable(PresetSaveCallback presetSaveCallback) {
        this.saveCallback = presetSaveCallback;
    }

    @Override
    public void run() {
        this.saveCallback.listCallback.presetFuc.presetDialog.replaceSlot((b_2) this.saveCallback.queueItems.get(this.saveCallback.slot), this.saveCallback.slot);
    }
}
