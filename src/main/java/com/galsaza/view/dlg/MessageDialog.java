/*
 * Adapts ConfirmDialog's OnButtonClickListener to a MessageDialogListener, so callers implement
 * one interface with click-named methods.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;

/**
 * A message dialog whose two buttons report to one MessageDialogListener.
 */
public class MessageDialog extends ConfirmDialog {

    public MessageDialog(Context context) {
        super(context);
    }

    public void setListener(final MessageDialogListener listener) {
        // A null listener clears any earlier one. Otherwise each button callback passes the same
        // Dialog on to the matching listener method.
        setOnButtonClickListener(listener == null ? null : new OnButtonClickListener() {
            @Override
            public void onCancel(Dialog dialog) {
                listener.onCancelClick(dialog);
            }

            @Override
            public void onConfirm(Dialog dialog) {
                listener.onConfirmClick(dialog);
            }
        });
    }

    public interface MessageDialogListener {
        void onCancelClick(Dialog dialog);

        void onConfirmClick(Dialog dialog);
    }
}
