package com.galsaza.view.pagesmsccontent;

/**
 * The app update check of builds with their own app store: run on the UI thread, it looks at the
 * devices' firmware instead of asking the version server.
 */
class CustomUpdateCheckRunnable implements Runnable {
    final MusicContentPagersActivity activity;

    CustomUpdateCheckRunnable(MusicContentPagersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.checkFirmwareUpgrade();
    }
}
