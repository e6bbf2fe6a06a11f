/*
 * Builds its layout in onCreate: a padded vertical column with a message and an OK text. The
 * message joins a skin string with the name of the device selected in the application. Tapping OK
 * dismisses the dialog.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.skin.SkinStrings;

/**
 * Tells that the song picked is sent to the selected speaker, named in the message; OK closes it.
 */
public class ConfirmPlayDialog extends Dialog {

    public ConfirmPlayDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // Converts 16 dp to pixels for the padding on all sides and the gap above OK.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(context);
        // The selected device is read once, when the dialog is created, so a later change of
        // device does not update the text.
        DeviceItem device = WAApplication.instance.selectedDevice;
        // With no selected device the name part is empty, and the message ends in the space after
        // the skin string.
        message.setText(SkinStrings.getString("search_Playing_on") + " " + (device == null ? "" : device.Name));
        root.addView(message);
        TextView ok = new TextView(context);
        ok.setText(SkinStrings.getString("setting_OK"));
        // Aligns the OK text to the trailing edge of its line.
        ok.setGravity(Gravity.END);
        ok.setPadding(0, pad, 0, 0);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(ok);
        setContentView(root);
    }
}
