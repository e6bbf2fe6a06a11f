package com.galsaza.view.pagesdevcenter;

/**
 * Queries the key mapping again, with the refresh flag of the failed attempt.
 */
class KeyMappingRetry implements Runnable {

    final KeyMappingCallback callback;

    KeyMappingRetry(KeyMappingCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.fetchKeyMapping(callback.refresh);
    }
}
