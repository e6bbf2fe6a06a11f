/*
 * Shows a text-entry dialog with a title, message, input field and cancel and confirm buttons, and
 * reports the user's choice through InputListener. Views are looked up only in onCreate, which
 * runs on the first show, so until then the fields are null and the text and color setters do
 * nothing. Both buttons share one click listener that first hides the soft keyboard and then calls
 * the listener, passing the trimmed text on confirm.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fmxos.platform.R;
import com.skin.SkinStrings;

public class InputDialog extends Dialog {
    /**
     * Kept for hideKeyboard, which asks this context for the input method service.
     */
    public Context context;
    // Content view
    public TextView titleView;          // @ res/layout/dlg_custom_input.xml, @id/title
    public Button cancelButton;         // @ res/layout/dlg_custom_input.xml, @id/vcancel
    public EditText inputField;         // @ res/layout/dlg_custom_input.xml, @id/et_input
    public Button confirmButton;        // @ res/layout/dlg_custom_input.xml, @id/vconfirm
    public TextView messageView;          // @ res/layout/dlg_custom_input.xml, @id/tv_message


    /**
     * Set through setInputListener; while it is null, a button click only hides the keyboard.
     */
    private InputListener inputListener;

    public InputDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Each button gets a named skin drawable tinted by a pair of colors: gray and light gray for
     * cancel, black and gray for confirm. The null checks let this run even when a button is
     * absent from the layout.
     */
    private void applyButtonBackgrounds() {
        int pressedColor = Color.GRAY;
        int defaultColor = Color.LTGRAY;
        int cancelColor = Color.BLACK;
        int confirmColor = Color.GRAY;

        Drawable cancelBg = SkinStrings.tintWithStates(SkinStrings.getDrawable("global_button_002_highlighted_an"), SkinStrings.pressedColors(pressedColor, defaultColor));
        if (cancelButton != null) {
            cancelButton.setBackground(cancelBg);
        }
        Drawable confirmBg = SkinStrings.tintWithStates(SkinStrings.getDrawable("global_button_001_default_an"), SkinStrings.pressedColors(cancelColor, confirmColor));
        if (confirmButton != null) {
            confirmButton.setBackground(confirmBg);
        }
    }

    /**
     * Must run after setContentView, since findViewById searches the content view. The confirm
     * label set here comes from skin strings, so a later setConfirmText call replaces it.
     */
    private void bindViews() {
        this.titleView = (TextView) this.findViewById(R.id.title);
        this.cancelButton = (Button) this.findViewById(com.galsaza.AudioCastPro.R.id.vcancel);
        this.inputField = (EditText) this.findViewById(com.galsaza.AudioCastPro.R.id.et_input);
        this.confirmButton = (Button) this.findViewById(com.galsaza.AudioCastPro.R.id.vconfirm);
        this.messageView = (TextView) this.findViewById(com.galsaza.AudioCastPro.R.id.tv_message);
        final ImageView iconView = (ImageView) this.findViewById(com.galsaza.AudioCastPro.R.id.iv_icon);
        this.confirmButton.setText(SkinStrings.getString("devicelist_Confirm"));
        this.cancelButton.setOnClickListener(clickListener);
        this.confirmButton.setOnClickListener(clickListener);
    }

    /**
     * Has no effect until onCreate has bound titleView, as with the other setters below.
     */
    public void setTitleText(String title) {
        if (titleView != null) {
            this.titleView.setText(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.galsaza.AudioCastPro.R.layout.dlg_custom_input);
        bindViews();
        applyButtonBackgrounds();
    }

    /**
     * The window token comes from inputField, so this needs the views bound. The hide request is
     * skipped when there is no input method manager or it reports inactive.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(inputField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Picks the action by comparing the clicked view with the two buttons; a click from any other
     * view does nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == cancelButton) {
                hideKeyboard();
                if (inputListener != null) {
                    inputListener.onCancel();
                    dismiss();
                }
            } else if (v == confirmButton) {
                hideKeyboard();
                String input = inputField.getText().toString();
                if (inputListener != null) {
                    // Whitespace at both ends is removed before delivery, so "  abc " arrives as
                    // "abc" and an all-blank entry arrives as "".
                    inputListener.onInputConfirmed(input == null ? "" : input.trim());
                    dismiss();
                }
            }
        }
    };

    public void setCancelText(String text) {
        if (cancelButton != null) {
            cancelButton.setText(text);
        }
    }

    /**
     * Callbacks for the two buttons; the listener is called after the keyboard is hidden and
     * before the dialog is dismissed.
     */
    public interface InputListener {
        void onCancel();

        void onInputConfirmed(String input);
    }

    public void setMessageColor(int color) {
        if (messageView != null) {
            messageView.setTextColor(color);
        }
    }

    public void setCancelTextColor(int color) {
        if (cancelButton != null) {
            cancelButton.setTextColor(color);
        }
    }

    public void setConfirmTextColor(int color) {
        if (confirmButton != null) {
            confirmButton.setTextColor(color);
        }
    }

    public void setInputListener(InputListener listener) {
        this.inputListener = listener;
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setConfirmText(String text) {
        if (confirmButton != null) {
            confirmButton.setText(text);
        }
    }
}
