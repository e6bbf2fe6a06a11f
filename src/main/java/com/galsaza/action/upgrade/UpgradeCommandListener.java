package com.galsaza.action.upgrade;

/**
 * Hears a firmware update started by UpgradeStarter. onStarting: the speaker takes no update
 * command, the caller goes on with UpgradeCommandHelper.
 */
public interface UpgradeCommandListener {
    void onStarting();

    void onTimeout();

    void onStart();

    void onStartFailed();

    void onProgress(UpgradeStatus status, String msg);

    void onCompleted();

    void onUpdateFailed(UpgradeStatus status, String msg);
}
