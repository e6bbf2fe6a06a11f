/*
 * Builds its whole layout in code from the constructor through initView, and only attaches it as
 * content in onCreate. This is why every setter can reach the views at any time. Many setters are
 * aliases that write the same view or the same listener field. For example, setConfirmListener,
 * setConfirmClickListener and setOnButtonClick all fill one slot, so the last call wins. Clicks go
 * through onConfirmClicked and onCancelClicked, which call the filled listener slots in a fixed
 * order.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with a title and up to two buttons, confirm and cancel. The views exist from the
 * constructor on, so the setters may be called before or after show. A click on a button reports
 * to every listener set: the click listener of that button, the ResponseCallback, the
 * ButtonListener and the OnButtonClickListener. Nothing dismisses the dialog by itself.
 */
public class ConfirmDialog extends Dialog {
    private LinearLayout rootView;
    private TextView titleView;
    private TextView messageView;
    private TextView confirmButton;
    private TextView cancelButton;

    /**
     * Filled by setConfirmListener, setConfirmClickListener and setOnButtonClick, so each of them
     * replaces the others.
     */
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    /**
     * Filled by both setCallback and setResponseCallback.
     */
    private ResponseCallback responseCallback;
    private ButtonListener buttonListener;
    private OnButtonClickListener onButtonClickListener;

    public ConfirmDialog(Context context) {
        super(context);
        // The views are built here so that the title, message and button fields are never null
        // when a setter runs.
        initView();
    }

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rootView already exists from the constructor, so only attaching it is left for this
        // step.
        setContentView(rootView);
    }

    /**
     * Builds the views; a second call keeps the ones built.
     */
    public void initView() {
        // initView is public, so this guard stops a second call from building a new layout that
        // would replace the views the listeners and setters hold.
        if (rootView != null) {
            return;
        }
        Context context = getContext();
        Window window = getWindow();
        if (window != null) {
            // requestFeature has to come before content is set. It runs here in the constructor,
            // ahead of setContentView in onCreate. Without it the window would add its own title
            // bar, which setTitle below bypasses.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        int pad = dp(16);
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(Color.WHITE);
        rootView.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        // The title line stays hidden until a non-empty title is set through setTitleText or one
        // of its aliases.
        titleView.setVisibility(View.GONE);
        rootView.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        messageView = new TextView(context);
        messageView.setPadding(0, pad, 0, pad);
        messageView.setGravity(Gravity.CENTER);
        rootView.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Cancel is added first, so it sits on the left and confirm on the right.
        cancelButton = newButton(context, "Cancel");
        confirmButton = newButton(context, "OK");
        // Each button gets width 0 with weight 1, so they split the row in half. A button set to
        // GONE takes no share, and the other fills the row.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        rootView.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClicked(v);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClicked(v);
            }
        });
    }

    private TextView newButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, dp(12), 0, dp(12));
        return button;
    }

    private int dp(int value) {
        // Converts dp to pixels with the screen density, and the cast truncates. At density 2.0,
        // dp(16) gives 32 pixels and dp(12) gives 24.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Calls the slots in this order: the confirm click listener, then onPositive and onConfirm of
     * the ResponseCallback, then the ButtonListener, then the OnButtonClickListener with this
     * dialog. Empty slots are skipped.
     */
    void onConfirmClicked(View v) {
        if (confirmListener != null) {
            confirmListener.onClick(v);
        }
        if (responseCallback != null) {
            responseCallback.onPositive();
            responseCallback.onConfirm();
        }
        if (buttonListener != null) {
            buttonListener.onConfirm();
        }
        if (onButtonClickListener != null) {
            onButtonClickListener.onConfirm(this);
        }
    }

    /**
     * Mirrors onConfirmClicked for the cancel side: the click listener, onNegative then onCancel,
     * the ButtonListener, then the OnButtonClickListener.
     */
    void onCancelClicked(View v) {
        if (cancelListener != null) {
            cancelListener.onClick(v);
        }
        if (responseCallback != null) {
            responseCallback.onNegative();
            responseCallback.onCancel();
        }
        if (buttonListener != null) {
            buttonListener.onCancel();
        }
        if (onButtonClickListener != null) {
            onButtonClickListener.onCancel(this);
        }
    }

    /** An empty or null title hides the title line. */
    public void setTitleText(String title) {
        titleView.setText(title);
        // For example, setTitleText("") or setTitleText(null) gives GONE, and "Info" gives
        // VISIBLE.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Overriding the platform setTitle sends titles to this dialog's own title view, because
        // initView turned the window title off.
        setTitleText(title == null ? null : title.toString());
    }

    public void setDialogTitle(String title) {
        setTitleText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setMessageText(String message) {
        setMessage(message);
    }

    public void setDialogMessage(String message) {
        setMessage(message);
    }

    public void setMessageColor(int color) {
        messageView.setTextColor(color);
    }

    public void setTextGravity(int gravity) {
        messageView.setGravity(gravity);
    }

    /** Back to both buttons with their plain texts and sizes. */
    public void resetLayout() {
        // Only the buttons' texts, visibility and size are reset. Colours set through
        // setButtonText, the message, the title and all listeners stay as they are.
        confirmButton.setText("OK");
        cancelButton.setText("Cancel");
        confirmButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    public void setBackgroundResource(int resId) {
        rootView.setBackgroundResource(resId);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setConfirmVisible(boolean visible) {
        confirmButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCancelVisible(boolean visible) {
        cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The second button is the cancel button. */
    public void setSecondButtonVisible(boolean visible) {
        setCancelVisible(visible);
    }

    public void setButtonsVisible(boolean visible) {
        setConfirmVisible(visible);
        setCancelVisible(visible);
    }

    /** Text and colour of the confirm button. */
    public void setButtonText(String text, int color) {
        confirmButton.setText(text);
        confirmButton.setTextColor(color);
    }

    /** Text, colour and size (a dimension resource) of the confirm button. */
    public void setButtonText(String text, int color, int sizeRes) {
        setButtonText(text, color);
        // getDimension already returns pixels, so the size is applied in PX to avoid scaling it a
        // second time.
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(sizeRes));
    }

    public void setConfirmButton(String text, int color) {
        setButtonText(text, color);
    }

    public void setConfirmButtonWithSize(String text, int color, int sizeRes) {
        setButtonText(text, color, sizeRes);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    /** Texts of the cancel and the confirm button. */
    public void setButtonTexts(String cancelText, String confirmText) {
        cancelButton.setText(cancelText);
        confirmButton.setText(confirmText);
    }

    public void setConfirmButtonVisible(boolean visible) {
        setConfirmVisible(visible);
    }

    public void setCancelButtonVisible(boolean visible) {
        setCancelVisible(visible);
    }

    /** Text and size (a dimension resource) of the cancel button. */
    public void setBodyText(String text, int sizeRes) {
        cancelButton.setText(text);
        // The size is handled in pixels, the same way as the confirm button's size in
        // setButtonText.
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(sizeRes));
    }

    public void setCancelButton(String text, int sizeRes) {
        setBodyText(text, sizeRes);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    /** A click on the confirm button. */
    public void setOnButtonClick(final OnButtonClick listener) {
        // Wraps the OnButtonClick into the confirm click slot, so it runs first in
        // onConfirmClicked. A null listener empties that slot.
        this.confirmListener = listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        };
    }

    public void setCallback(ResponseCallback callback) {
        this.responseCallback = callback;
    }

    public void setResponseCallback(ResponseCallback callback) {
        this.responseCallback = callback;
    }

    public void setButtonListener(ButtonListener listener) {
        this.buttonListener = listener;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.onButtonClickListener = listener;
    }

    public interface OnButtonClick {
        void onClick(View button);
    }

    /**
     * Answers of the two buttons: callers take either onPositive and onNegative or onConfirm and
     * onCancel; both pairs are called.
     */
    public static abstract class ResponseCallback {
        /**
         * All four methods have empty bodies, so a subclass overrides only the pair it uses.
         */
        public void onPositive() {
        }

        public void onNegative() {
        }

        public void onConfirm() {
        }

        public void onCancel() {
        }
    }

    public interface ButtonListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Each method is passed this dialog, so the listener can dismiss it, since the buttons do not
     * dismiss it themselves.
     */
    public interface OnButtonClickListener {
        void onCancel(Dialog dialog);

        void onConfirm(Dialog dialog);
    }
}
