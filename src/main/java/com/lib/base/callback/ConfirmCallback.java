package com.lib.base.callback;

/**
 * Answer of a confirmation dialog.
 */
public interface ConfirmCallback {
    void onConfirm();

    void onCancel();
}
