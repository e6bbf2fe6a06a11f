package com.app.listener;

/**
 * Answer of a confirm dialog: one call for the confirm button, one for the cancel button.
 */
public interface ConfirmListener {
    void onConfirm();

    void onCancel();
}
