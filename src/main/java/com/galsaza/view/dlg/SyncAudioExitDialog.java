/*
 * Non-cancelable confirmation that asks whether to stop auto sync, with stop and cancel buttons
 * that forward to a SyncAudioExitListener. The constructor inflates the layout, looks up the views
 * and sets their localized texts, then wires the buttons. Back presses do not close it.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;

public class SyncAudioExitDialog extends Dialog {
    public interface SyncAudioExitListener {
        void onStop();
        void onCancel();
    }
    private TextView titleView;
    private TextView contentView;
    private TextView cancelButton;
    private TextView stopButton;
    View rootView;

    SyncAudioExitListener listener;
    public SyncAudioExitDialog(Context context) {
        super(context, R.style.CustomDialog);
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable());

        setCancelable(false);

        rootView = LayoutInflater.from(context).inflate(R.layout.dlg_sync_audio_exit, null);
        setContentView(rootView);
        // findViews must run before bindClicks, which uses both buttons; findViews also fills in
        // all four texts.
        findViews( rootView );
        bindClicks();
        initialize();
    }

    private void bindClicks() {
        // Each button closes the dialog only after notifying the listener; with no listener set,
        // neither button does anything.
        stopButton.setOnClickListener( v -> {
            if ( listener != null ) {
                listener.onStop();
                dismiss();
            }
        });

        cancelButton.setOnClickListener( v -> {
            if ( listener != null ) {
                listener.onCancel();
                dismiss();
            }
        });
    }

    /**
     * Runs once from findViews, taking the title, body and both button labels from SkinStrings.
     */
    private void setTexts() {
        cancelButton.setText(SkinStrings.getString("adddevice_Cancel"));
        titleView.setText( SkinStrings.getString("devicelist_Stop_Auto_Sync_"));
        contentView.setText( SkinStrings.getString("devicelist_You_ll_need_to_start_the_process_over_again_"));
        stopButton.setText(SkinStrings.getString("devicelist_Stop"));
    }

    private void findViews(View rootView ) {
        titleView = rootView.findViewById( R.id.dlg_sync_audio_title);
        contentView = rootView.findViewById( R.id.dlg_sync_audio_content);
        cancelButton = rootView.findViewById( R.id.btn_cancel);
        stopButton = rootView.findViewById( R.id.btn_stop);

        setTexts();
    }


    public void setListener( SyncAudioExitListener listener ) {
        this.listener = listener;
    }

    private void initialize() {

    }
}
