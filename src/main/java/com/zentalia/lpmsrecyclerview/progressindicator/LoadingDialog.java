/*
 * Dialog showing a loading layout with a message line; the constructor sets up the window and
 * inflates the layout, and setMessage then writes into the text view found there.
 */
package com.zentalia.lpmsrecyclerview.progressindicator;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zentalia.lpmsrecyclerview.R;

/**
 * Spinner with a one-line message under it.
 */
public class LoadingDialog extends Dialog {
    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        Window window = getWindow();
        // requestFeature must come before setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // Colour 0 is fully transparent, so only the inflated layout shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        setContentView(LayoutInflater.from(context).inflate(R.layout.dlg_lpms_loading, null));
        // Must come after setContentView, or the view is not found and setMessage would fail on a
        // null reference.
        messageView = findViewById(R.id.lpms_loading_message);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * With statusBarMode the dialog's window also covers the status bar.
     */
    public void setStatusBarMode(boolean statusBarMode) {
        if (statusBarMode) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
    }
}
