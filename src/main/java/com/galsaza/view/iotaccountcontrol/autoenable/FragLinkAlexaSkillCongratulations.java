/*
 * Final page of the Alexa skill linking flow, showing a congratulations message and a Done button.
 * onCreateView inflates the layout once and then, in order, fills the views, wires Done, applies
 * theme colors and skin drawables, and calls initPageView. The message text and what Done does
 * both depend on FeatureFlags.isAlexaHomeProject and on the DataInfo, so setDataInfo is called
 * before the view is created. When Done triggers a cloud check, checkDeviceNameOnCloud binds the
 * device and hands the device-list reply to CloudDeviceNameCallback.
 */
package com.galsaza.view.iotaccountcontrol.autoenable;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.iotaccountcontrol.IotAccountService;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.iotaccountcontrol.FragIOTAccountLoginBase;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;

import config.FeatureFlags;
import config.ThemeColors;

public class FragLinkAlexaSkillCongratulations extends FragIOTAccountLoginBase {
    private View rootView = null;
    DataInfo dataInfo = null;

    private TextView tv_label1;
    private TextView tv_label2;
    private TextView tv_label3;
    private ImageView iv_logo;
    private Button btn_done;

    /**
     * The base class's updateTheme runs over the whole page first, so the page-specific colors in
     * applyTheme are set after it.
     */
    private void styleViews() {
        updateTheme(rootView);
        applyTheme();
    }

    private void applyTheme() {
        if (tv_label1 != null) {
            tv_label1.setTextColor(ThemeColors.blackColor);
        }
        if (tv_label2 != null) {
            tv_label2.setTextColor(ThemeColors.blackColor);
        }
        if (tv_label3 != null) {
            tv_label3.setTextColor(ThemeColors.blackColor);
        }

        int selectedStart = ThemeColors.highlightColor;
        int selectedMid = ThemeColors.progressColor;
        // The button background is the skin drawable "btn_background" tinted with a
        // highlight/progress state list; if the skin returns no drawable, the button keeps both
        // its layout background and its layout text color.
        Drawable enable = SkinStrings.tintDrawable(SkinStrings.getDrawable("btn_background"), SkinStrings.createColorStateList(selectedStart, selectedMid));
        if (btn_done != null && enable != null) {
            btn_done.setTextColor(ThemeColors.toolbarTextColor);
            btn_done.setBackground(enable);
        }

        if (iv_logo != null) {
            Drawable dlg = SkinStrings.getDrawable("setup_ble3_logo");
            if (dlg != null) {
                iv_logo.setImageDrawable(dlg);
            }
        }
    }

    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    public void setupDoneButton() {
        btn_done.setOnClickListener(v -> {
            // Under the flag and with a known device, Done either ends the flow at once when
            // AccountLoginActivity.shouldFinishDirectly() is true or runs the cloud name check,
            // which finishes the activity itself on success. In both cases the return keeps the
            // finish call below from running.
            if (FeatureFlags.isAlexaHomeProject) {
                if (dataInfo != null && dataInfo.deviceItem != null) {
                    if (((AccountLoginActivity) getActivity()).shouldFinishDirectly()) {
                        getActivity().finish();
                    } else {
                        this.checkDeviceNameOnCloud(dataInfo.deviceItem);
                    }
                    return;
                }
            }
            // Without the flag, or without a device, Done closes the activity, but only while the
            // fragment is still attached.
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
    }

    public void initStyle() {
        styleViews();
    }

    public void bindViews() {
        tv_label1 = rootView.findViewById(R.id.tv_label1);
        tv_label2 = rootView.findViewById(R.id.tv_label2);
        tv_label3 = rootView.findViewById(R.id.tv_label3);
        TextView tv_label4 = rootView.findViewById(R.id.tv_label4);
        btn_done = rootView.findViewById(R.id.btn_done);
        iv_logo = rootView.findViewById(R.id.iv_logo);

        this.setLeftButtonVisible(rootView, false);
        setRightButtonVisible(rootView, false);
        setTitleText(rootView, SkinStrings.getString(""));
        tv_label1.setText(SkinStrings.getString("Congratulations"));

        // The wording follows the project type: a mirror device gives product and project
        // "mirror", while no device or any other project gives "bath fan" and "fan".
        if (FeatureFlags.isAlexaHomeProject) {
            String product = "mirror";
            String project;
            if (dataInfo != null && dataInfo.deviceItem != null
                    && DeviceProperty.ProjectType.isMirror(dataInfo.deviceItem.project)) {
                project = "mirror";
            } else {
                product = "bath fan";
                project = "fan";
            }
            tv_label2.setText(String.format("You have successfully set up your ACME Alexa %s and it is ready for your Alexa Commands.", product));
            tv_label3.setText(String.format("Please see your Instruction Manual for commands specifically created for your ACME Alexa %s. For feature specifically related to Alexa products, please feel free to search for 'Learn What Alexa Can Do'.", project));

        } else {
            tv_label2.setText(SkinStrings.getString("You have successfully set up your HOMEWERKS Alexa bath fan and it is ready for your Alexa Commands."));
            tv_label3.setText(SkinStrings.getString("Please see your Instruction Manual for commands specifically created for your HOMEWERKS Alexa fan. For feature specifically related to Alexa products, please feel free to search for 'Learn What Alexa Can Do'."));
        }

        btn_done.setText(SkinStrings.getString("Done"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and then reused, so the binding and listener setup run only on
        // the first call, even when the fragment's view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_iot_alexa_skill_congratulation, null);
            bindViews();
            setupDoneButton();
            initStyle();
            initPageView(rootView);
        }

        return rootView;
    }


    /**
     * deviceUuid comes from devStatus and is used to skip the device's own cloud entry. The
     * loading dialog shown here is hidden either by CloudDeviceNameCallback or by the failure
     * branch below.
     */
    private void checkDeviceNameOnCloud(DeviceItem deviceItem) {
        String deviceUuid = deviceItem.devStatus.uuid;
        WAApplication.instance.showLoadingDialog(getActivity(), true, SkinStrings.getString("devicelist_Please_wait"));
        IotAccountService.Companion.getInstance().bindDevice(deviceItem, result -> {
            // A failed bind skips the device-list request, hides the dialog and shows the same
            // "fail" toast that the callback uses.
            if (result){
                IotAccountService.Companion.getInstance().getDeviceList(new CloudDeviceNameCallback(FragLinkAlexaSkillCongratulations.this, deviceUuid, deviceItem));
            }else{
                WAApplication.instance.showLoadingDialog(getActivity(), false, null);
                WAApplication.instance.showToastAsync(getActivity(), true, "fail");
            }
            return null;
        });
    }
}
