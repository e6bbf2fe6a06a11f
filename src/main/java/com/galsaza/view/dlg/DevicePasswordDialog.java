/*
 * Shows a full-width, non-cancelable dialog where the user edits a Wi-Fi password and reports the
 * outcome through a PasswordDialogListener. The constructor sizes the window and then builds the
 * content through createContentView. That method prefills the field from the last device's status
 * and wires the clear, done and back buttons. Nothing leaves the dialog until a listener is
 * registered with setListener, because the done and back handlers do nothing while it is null.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.ViewUtils;

import config.ThemeColors;

public class DevicePasswordDialog extends Dialog {

	public interface PasswordDialogListener {
		void onBack(Dialog dlg);
		void onPasswordConfirmed(Dialog dlg, String strPwd);
		void onPasswordEmpty(Dialog dlg);
	}
	 
	private Context context;
	Button backButton, doneButton;
	TextView titleView, descriptionView, groupLabelView;
	private View headerView;
	EditText passwordInput;
	PasswordDialogListener listener;
	
	public DevicePasswordDialog(Context context) {
		super(context, R.style.ActionSheetDialogStyle1);
		this.context = context;
		
		 // A transparent window background lets the inflated layout supply all visible background.
		 getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		 // The context is cast to Activity, so constructing this dialog with any other kind of
		 // Context throws ClassCastException.
		 WindowManager wm = (WindowManager) ((Activity) context).getWindowManager();
		 Display d = wm.getDefaultDisplay();
		 android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
		 // The window width is set to the default display's full width, while the height keeps the
		 // style's value.
		 p.width = d.getWidth();
		 getWindow().setAttributes(p);
		 // Outside taps and the back key cannot close the dialog, so closing is left to the
		 // listener that receives it in onBack or onPasswordConfirmed.
		 this.setCanceledOnTouchOutside(false);
		 this.setCancelable(false);
		 this.setContentView(createContentView());
		
	}
	 
	private View createContentView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dlg_device_password_setting_fullscreen, null);

		headerView = (View)view.findViewById(R.id.vheader);
		descriptionView = (TextView) view.findViewById(R.id.textview_description);
		headerView.setBackgroundColor(ThemeColors.primaryColor);
		ViewGroup vRoot = (ViewGroup)view;
		ViewUtils.applyViewStyle(vRoot);
		titleView = (TextView) view.findViewById(R.id.vtitle);
		groupLabelView = (TextView) view.findViewById(R.id.pwd_group_label);
		
		
		titleView.setText(SkinStrings.getString("devicelist_Wi_Fi_password").toUpperCase());
		groupLabelView.setText(SkinStrings.getString("devicelist_Password_"));
		backButton = (Button)view.findViewById(R.id.vback);
		doneButton = (Button) view.findViewById(R.id.vmore);
		
		LinearLayout pwdgroup = (LinearLayout) view.findViewById(R.id.pwd_group_pwdbox);
		passwordInput = (EditText)view.findViewById(R.id.pwd_inputer);
		passwordInput.setHint(SkinStrings.getString("devicelist_Wi_Fi_password"));
		
		// The field starts with the stored psk of WAApplication.instance.lastDevice, so lastDevice
		// and its devStatus must already be set when the dialog is built.
		passwordInput.setText(WAApplication.instance.lastDevice.devStatus.psk);
		
		// The description view is looked up by id and may be absent, so it is only filled when
		// found.
		if (descriptionView!=null) {
			descriptionView.setText(SkinStrings.getString("devicelist_Other_users_will_join_your_shared_Wi_Fi_network_using_this_password__nThe_password_must_contain_at_l"));
		}
		doneButton.setVisibility(View.VISIBLE);
		doneButton.setBackground(null);
		doneButton.setText(SkinStrings.getString("devicelist_Done"));
		
		ImageButton btnCleatText = (ImageButton) view.findViewById(R.id.cleartext_password);
		
		btnCleatText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing only empties the field and does not notify the listener.
				passwordInput.setText("");
			}
		});
		
		doneButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener!=null) {
					String pwd = passwordInput.getText().toString();
					// Empty input shows a toast asking for the password and does not call the
					// listener. Any other text is passed as typed, without trimming, to
					// onPasswordConfirmed.
					if(TextUtils.isEmpty(pwd)){
						WAApplication.instance.showToastAsync((Activity)context, true, SkinStrings.getString("adddevice_Please_enter_the_password"));
					} else if (passwordInput.getText().toString().length() == 0) {
						listener.onPasswordEmpty(DevicePasswordDialog.this);
					} else {
						listener.onPasswordConfirmed(DevicePasswordDialog.this, passwordInput.getText().toString());
					}
				}
			}
		});
		
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener!=null) {
					listener.onBack(DevicePasswordDialog.this);
				}
			}
		});
		
		
		return view;
	}
	 
	public void setListener(PasswordDialogListener listener) {
		this.listener = listener;
	}
	


}
