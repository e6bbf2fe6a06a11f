/*
 * Inflates dlg_custom_input in onCreate, shows the ssid as the title and fills the field with the
 * password passed in. Cancel calls the listener's onCancel. Confirm calls onConfirm with the
 * field's current text. Neither button closes the dialog itself, and while no listener is set the
 * buttons do nothing.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;

/**
 * Asks for the password of the network named by ssid, filled in with the stored one. The dialog
 * stays open on confirm; the listener dismisses it.
 */
public class ConnectDialog extends Dialog {
    String password;
    String ssid;
    /**
     * Public, but null until onCreate has run, that is, until the dialog is first shown.
     */
    public EditText inputField;         // @ res/layout/dlg_custom_input.xml, @id/et_input
    private ConnectDialogListener listener;

    /**
     * Both values are only stored here; they reach the views in onCreate.
     */
    public ConnectDialog(Context context, String password, String ssid) {
        super(context);
        this.password = password;
        this.ssid = ssid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_custom_input);
        ((TextView) findViewById(R.id.title)).setText(ssid);
        inputField = (EditText) findViewById(R.id.et_input);
        inputField.setText(password);
        ((Button) findViewById(R.id.vcancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        ((Button) findViewById(R.id.vconfirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The text is read at click time, so any edit made to the stored password is
                    // what gets passed. This path always passes true as the flag.
                    listener.onConfirm(true, inputField.getText().toString());
                }
            }
        });
    }

    public void setListener(ConnectDialogListener listener) {
        this.listener = listener;
    }

    public interface ConnectDialogListener {
        void onConfirm(boolean confirm, String password);

        void onCancel();
    }
}
