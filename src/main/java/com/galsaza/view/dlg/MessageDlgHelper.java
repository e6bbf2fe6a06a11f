package com.galsaza.view.dlg;

import com.galsaza.utils.ActivityHelper;
import com.galsaza.view.dlg.msgdlg.MessageDlgItem;

/**
 * Shows one message dialog at a time, built from a MessageDlgItem, over its activity or else the
 * page ActivityHelper holds; dismiss closes it.
 */
public class MessageDlgHelper {
    private static ConfirmDialog dialog;

    public static void show(MessageDlgItem item, ConfirmDialog.ButtonListener listener) {
        dismiss();
        dialog = new ConfirmDialog(item.activity != null ? item.activity : ActivityHelper.getActivity());
        dialog.setTitleText(item.title);
        dialog.setMessage(item.message);
        dialog.setTextGravity(item.message_gravity);
        dialog.setButtonText(item.btnConfimText, item.btnConfimColor);
        dialog.setCancelText(item.btnCancelText);
        dialog.setButtonListener(listener);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
