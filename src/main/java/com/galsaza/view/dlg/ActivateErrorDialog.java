package com.galsaza.view.dlg;

import android.app.Activity;
import android.app.AlertDialog;

import com.skin.SkinStrings;

/**
 * Tells that the device could not be activated with the code given; OK closes it.
 */
public class ActivateErrorDialog {
    private final AlertDialog dialog;

    public ActivateErrorDialog(Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(SkinStrings.getString("激活失败，请检查激活码"))
                .setPositiveButton(SkinStrings.getString("确定"), null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
