/*
 * A modal text-input dialog with a title, a cancel button and a confirm button whose enabled state
 * follows whether the input is empty. Each text change posts a message to a main-looper handler,
 * and the handler recolours the confirm button and enables or disables it. A tap on either button
 * hides the keyboard, drops pending handler messages, reports to the InputListener and then
 * dismisses. Texts passed to the constructor and the confirmEnabled flag are read only in
 * onCreate, so they must be set before the dialog is first shown.
 */
package com.zentalia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zentalia.lpmsrecyclerview.ColorRes;
import com.zentalia.lpmsrecyclerview.IdRes;
import com.zentalia.lpmsrecyclerview.LayoutRes;

public class InputDialog extends Dialog {

	private String titleText = "";
	private String cancelText = "";
	private String confirmText = "";

	private TextView titleView;
	private Button cancelButton;
	public EditText inputView;
	private Button confirmButton;
    private boolean confirmEnabled = true;
	private InputListener listener;
	private int inputType = -1;

	/**
	 * The handler runs on the main thread, so the button state can be changed from any posting
	 * thread; message 0 enables confirm with the dialog button colour, and -1 disables it with a
	 * grey colour.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 0:
					confirmButton.setTextColor(getContext().getResources().getColor(ColorRes.color_lpms_dialog_btn));
					confirmButton.setEnabled(true);
					break;
				case -1:
					confirmButton.setTextColor(getContext().getResources().getColor(ColorRes.color_505050));
					confirmButton.setEnabled(false);
					break;
			}
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideKeyboard(inputView);
			if (handler != null) {
				// Removes queued enable or disable messages so none of them reaches the button
				// after the dialog is closed.
				handler.removeCallbacksAndMessages(null);
			}
			if (v == cancelButton) {
				if (listener != null) {
					listener.onCancel();
					// The dialog dismisses itself only when a listener is set; with no listener,
					// tapping either button only hides the keyboard.
					dismiss();
				}
			} else if (v == confirmButton) {
				if (listener != null) {
					listener.onConfirm(inputView.getText().toString());
					dismiss();
				}
			}
		}
	};

	public InputDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.view_dlg_input);

        // The order matters: bindViews assigns inputView and confirmButton, which addTextWatcher
        // and the handler then use.
        bindViews();
        addTextWatcher();
		setupInput();
	}

	private void setupInput() {
		applyInputType();
	}

	private void bindViews() {
		titleView = findViewById(IdRes.dlg_title);
		cancelButton = findViewById(IdRes.dlg_cancel);
		inputView = findViewById(IdRes.dlg_input);
		confirmButton = findViewById(IdRes.dlg_confirm);
		if (handler != null) {
			// The initial state is applied through a queued message rather than directly, so it
			// lands after onCreate returns; confirmEnabled is read only here.
			handler.sendEmptyMessage(confirmEnabled ? 0 : -1);
		}
		cancelButton.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);

		this.setCanceledOnTouchOutside(false);

		// An empty or null text keeps whatever the layout already shows.
		if (!TextUtils.isEmpty(titleText)) {
			titleView.setText(titleText);
		}
		if (!TextUtils.isEmpty(cancelText)) {
			cancelButton.setText(cancelText);
		}
		if (!TextUtils.isEmpty(confirmText)) {
			confirmButton.setText(confirmText);
		}
	}

	private void applyInputType() {
		if (inputView != null && inputType != -1) {
			inputView.setInputType(inputType);
		}
	}

	/**
	 * Only takes effect if called before the dialog is created, because bindViews reads the flag
	 * once.
	 */
	public void setConfirmEnabled(boolean enabled) {
		confirmEnabled = enabled;
	}

	private void addTextWatcher() {
		inputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// DO NOTHING
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For example, clearing the field posts -1 and disables confirm, and typing "a"
				// posts 0 and enables it.
				if(TextUtils.isEmpty(s.toString())) {
					if (handler != null) {
						handler.sendEmptyMessage(-1);
					}
				} else {
					if (handler != null) {
						handler.sendEmptyMessage(0);
					}
				}
				if (textChangeListener != null) {
					// The posted message runs after this callback returns, so it sets the button's
					// enabled state and colour after any change this listener makes.
					textChangeListener.onTextChanged(s, confirmButton);
				}
			}


			@Override
			public void afterTextChanged(Editable s) {
				// DO NOTHING
			}
		});
	}

	private TextChangeListener textChangeListener = null;

	public void setTextChangeListener(TextChangeListener textChangeListener) {
		this.textChangeListener = textChangeListener;
	}

	public interface TextChangeListener {
		void onTextChanged(CharSequence text, Button confirmButton);
	}

	private void hideKeyboard(View view) {
		view.clearFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null && inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * The argument order is title, confirm text, then cancel text, which differs from the order of
	 * the fields.
	 */
	public InputDialog(Context context, int theme, String title, String sure,
                       String cancel) {
        this(context, theme);
        titleText = title;
        cancelText = cancel;
        confirmText = sure;
    }

    public void setInputListener(InputListener listener) {
        this.listener = listener;
    }

	public interface InputListener {
		void onConfirm(String inputContent);

		void onCancel();
	}
}
