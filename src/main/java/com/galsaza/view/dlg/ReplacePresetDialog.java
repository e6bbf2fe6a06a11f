/*
 * Centered, non-cancelable confirm dialog that asks whether to replace a preset. The buttons never
 * close the dialog themselves; each one passes the dialog to the ReplacePresetListener, which
 * decides whether to dismiss it. Back presses and taps outside do not close it.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.utils.ViewUtils;
import config.ThemeColors;

public class ReplacePresetDialog extends Dialog {
    private Context context;
    TextView messageView;
    Button cancelButton;
    Button confirmButton;
    ReplacePresetListener listener;

    public interface ReplacePresetListener {
        void onConfirm( Dialog dialog );
        void onCancel( Dialog dialog );
    }

    public ReplacePresetDialog( Context context ) {
        // The themed constructor runs first. Context is assigned next because buildView inflates
        // from this field.
        this( context, R.style.CustomDialog );
        this.context = context;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // The no-title feature is requested before setContentView, as Android requires.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView( buildView() );
    }

    public void setMessage( String name ) {
        if ( messageView != null ) {
            // With name "Jazz", the text is the localized prefix followed by "Jazz?". The call is
            // skipped when no message view was built.
            messageView.setText(SkinStrings.getString("preset_Are_you_sure_want_to_replace_") + name + "?");
        }
    }

    /**
     * Replaces the default labels set in buildView; both buttons must already exist.
     */
    public void setButtonTexts(String cancelString, String confirmString ) {
        cancelButton.setText(cancelString);
        confirmButton.setText(confirmString);
    }

    private View buildView() {
        View dlg = LayoutInflater.from( context ).inflate(R.layout.dlg_replace_preset_popup, null );
        ViewUtils.applySkin((ViewGroup) dlg );

        messageView = dlg.findViewById( R.id.lan_group_label );
        cancelButton = dlg.findViewById( R.id.lan_cancel );
        confirmButton = dlg.findViewById( R.id.lan_confirm );
        // Both buttons take the theme's primary colour, whatever the skin applied above.
        cancelButton.setTextColor(ThemeColors.primaryColor);
        confirmButton.setTextColor(ThemeColors.primaryColor);

        cancelButton.setText(SkinStrings.getString("preset_Cancel"));
        confirmButton.setText(SkinStrings.getString("preset_Confirm"));

        confirmButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( listener != null ) {
                    listener.onConfirm( ReplacePresetDialog.this );
                }
            }
        });

        cancelButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( listener != null ) {
                    listener.onCancel( ReplacePresetDialog.this );
                }
            }
        });

        return dlg;
    }

    /**
     * This constructor only applies the theme and builds no views. On its own, messageView stays
     * null, so setMessage does nothing and setButtonTexts would fail.
     */
    public ReplacePresetDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setListener( ReplacePresetListener listener ) {
        this.listener = listener;
    }
}
