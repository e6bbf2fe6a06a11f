package com.galsaza.view.pagesdevconfig;

/**
 * Progress of a firmware update: status 0 with the percentage while it runs, 2 when it is done,
 * -3 when the device cannot be reached.
 */
public interface FirmwareUpdateListener {
    void onStatusChanged(int status, int progress);
}
