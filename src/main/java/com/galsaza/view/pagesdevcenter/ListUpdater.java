/*
 * Runnable posted to the activity's handler that passes a preset result and its refresh flag to
 * showPresets.
 */
package com.galsaza.view.pagesdevcenter;

import java.util.List;

import org.teleal.cling.c.a.a.x.b_2;

class ListUpdater implements Runnable {

    final KeyMappingCallback callback;
    final List<b_2> presets;

    ListUpdater(KeyMappingCallback callback, List<b_2> presets) {
        this.callback = callback;
        this.presets = presets;
    }

    @Override
    public void run() {
        // Runs on the handler's thread, where showPresets updates the ListView.
        callback.activity.showPresets(callback.refresh, presets);
    }
}
