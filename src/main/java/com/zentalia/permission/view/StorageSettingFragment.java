/*
 * Shows a screen asking the user to allow storage access, with localized texts and theme colors,
 * and a button that opens this app's page in the system settings. onCreateView finds the views and
 * caches them in fields, fills their texts, and only then calls applyTheme, which reads those
 * fields. The hosting activity is finished as soon as WRITE_EXTERNAL_STORAGE is found granted.
 * That check runs on the button tap and on every resume and pause, so coming back from settings
 * with Storage turned on closes the screen.
 */
package com.zentalia.permission.view;

import android.Manifest;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.skin.font.LPFontUtils;
import com.galsaza.AudioCastPro.R;

import config.ThemeColors;

public class StorageSettingFragment extends BasePermissionFragment {


    /**
     * Cached by onCreateView; each may be null if the layout lacks its id, which is why the text
     * and theme steps check these fields before use.
     */
    private ImageView iconView;

    private TextView titleView;
    private TextView detailView;
    private TextView settingsTipView;
    private Button settingButton;
    private TextView cancelView;

    /**
     * Sets each text view's font by role, then its color, then the tinted storage icon and the
     * button background.
     */
    private void applyTheme(){
        LPFontUtils.getInstance().setTextFont(titleView, LPFontUtils.LP_Enum_Text_Type.Text_Body_Title);
        LPFontUtils.getInstance().setTextFont(detailView, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);
        LPFontUtils.getInstance().setTextFont(settingsTipView, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);
        LPFontUtils.getInstance().setTextFont(settingButton, LPFontUtils.LP_Enum_Text_Type.Text_Button);
        LPFontUtils.getInstance().setTextFont(cancelView, LPFontUtils.LP_Enum_Text_Type.Text_Button);

        if(titleView != null) titleView.setTextColor(ThemeColors.tintColor);

        if(detailView != null) detailView.setTextColor(ThemeColors.tintColor);

        if(settingsTipView != null) settingsTipView.setTextColor(ThemeColors.tintColor);

        if(titleView != null) titleView.setTextColor(ThemeColors.tintColor);

        if(iconView != null){
            Drawable drawable = SkinStrings.getTintDrawable("setup_icon_storage", ThemeColors.selectedColor);
            if(drawable != null) iconView.setImageDrawable(drawable);
        }

        // Pairs highlightColor with progressColor for the button's states; if no list is built,
        // the wrapped background is kept untinted.
        ColorStateList colors = SkinStrings.createColorStateList(ThemeColors.highlightColor,ThemeColors.progressColor);
        Drawable bg = SkinStrings.wrapDrawable(getResources().getDrawable(R.drawable.btn_background));
        if(null != colors) bg = SkinStrings.tintDrawable(bg ,colors );
        if(bg != null && settingButton != null){
            // Gives the drawable its own minimum size as bounds before it becomes the background.
            bg.setBounds(0, 0, bg.getMinimumWidth(), bg.getMinimumHeight());
            settingButton.setBackground(bg);
            settingButton.setTextColor(ThemeColors.toolbarTextColor);
        }
        if(cancelView != null) cancelView.setTextColor(ThemeColors.selectedColor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root view gets no layout params from a container.
        View view = inflater.inflate(R.layout.fragment_storage_settings, null);
        iconView = (ImageView)view.findViewById(R.id.img_storage);
        titleView = (TextView)view.findViewById(R.id.tv_storage);
        detailView = (TextView)view.findViewById(R.id.tv_storage_detail);
        settingsTipView = (TextView)view.findViewById(R.id.tv_storage_settings);
        settingButton = (Button)view.findViewById(R.id.btn_setting);
        cancelView = (TextView)view.findViewById(R.id.tv_cancel);
        // The cancel view is hidden here, yet it still receives its text, color and click listener
        // below.
        cancelView.setVisibility(View.GONE);

        if(titleView != null){
            titleView.setText(SkinStrings.getString("newAdddevice_Allow_storage_access"));
        }

        if(detailView != null){
            detailView.setText(SkinStrings.getString("newadddevice_Storage__This_is_to_playback_music_files_stored_in_your_smartphone__"));
        }

        if(settingsTipView != null){
            settingsTipView.setText(SkinStrings.getString("1.Tap \"Device settings\" and choose \"Permissions\"\r\n2.Turn on \"Storage\"\r\n3.Return to the This app"));
        }

        if(settingButton != null){
            settingButton.setText(SkinStrings.getString("newadddevice_Device_setup"));
        }

        if(cancelView != null){
            cancelView.setText(SkinStrings.getString("adddevice_Cancel_setup"));
        }

        // Must follow the lookups above, since it reads the cached view fields.
        applyTheme();

        initView(view);
        // These two calls have no null check, so both ids must be present in the layout.
        settingButton.setOnClickListener(v -> openAppSettings());
        cancelView.setOnClickListener(v -> onCancelClick());

        return view;
    }

    /**
     * Without the permission, it opens the app details settings page in a new task; with it
     * already granted, the tap only finishes the activity.
     */
    public void openAppSettings() {
        if (null == getActivity())
            return;

        boolean hasPermission = isPermissionGranted(
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (!hasPermission) {
            Intent localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // Builds a "package:" URI with this app's package name, so settings opens this app's
            // page and not another's.
            localIntent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
            startActivity(localIntent);

        }else{
            getActivity().finish();
        }
    }

    /**
     * Finishing on pause as well as on resume closes the screen whichever of the two runs first
     * after the permission is granted.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (null == getActivity())
            return;

        boolean hasPermission =  isPermissionGranted( Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasPermission) {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null == getActivity())
            return;

        boolean hasPermission =  isPermissionGranted( Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasPermission) {
            getActivity().finish();
        }
    }
}
