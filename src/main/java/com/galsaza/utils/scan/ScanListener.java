package com.galsaza.utils.scan;

import com.galsaza.utils.BleLinkManager;

/**
 * Passes the scan dialog's events on to the listener given to DeviceScanner.start.
 */
class ScanListener extends BleLinkManager.Listener {
    private final BleLinkManager.Listener callback;

    ScanListener(BleLinkManager.Listener callback) {
        this.callback = callback;
    }

    @Override
    public void onDialogShown() {
        callback.onDialogShown();
    }

    @Override
    public void onQueueEmpty() {
        callback.onQueueEmpty();
    }
}
