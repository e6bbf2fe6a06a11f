/*
 * Fragment where a user enters an activation code for a device and submits it to a remote
 * activation endpoint. setCredentials supplies the app key, secret and device id used by the
 * serial-number label and the signed request, so it must be called before the fragment is shown.
 * The activate button sends a request signed over sorted parameters. A recognized success reply
 * hands the device to DeviceManager; anything else shows an ActivateErrorDialog. A second button
 * opens a help page for some package suffixes, and the views are tinted from ThemeColors.
 */
package com.galsaza.newXmly;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sdk.base.util.JsonParser2;
import com.music.device.DeviceManager;
import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.setup.NonceGenerator;
import com.galsaza.action.xmly.XmlyApiConfig;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ximalaya_new.DeviceActiveBean;
import com.galsaza.utils.ProjectConfig;
import com.galsaza.utils.LanguageUtils;
import com.galsaza.utils.callback.HttpClient2;
import com.galsaza.utils.callback.HttpClient3;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.utils.callback.ResponseCallback;
import com.galsaza.view.dlg.ActivateErrorDialog;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XmlyDeviceActive extends Fragment {

    private View rootView;
    private View backButton;
    private View activateButton;
    private View getCodeButton;
    private TextView uuidView;
    private EditText codeEditText;
    /**
     * Bound to the main Looper, so the delayed dialog-hiding runnable runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private TextView titleView, codeLabelView;

    /**
     * Set only through setCredentials. appKey and secret feed the request signature; deviceId goes
     * into both the request and the serial label.
     */
    private String appKey;
    private String secret;
    private String deviceId;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        bindListeners();
        // Reads deviceId, which shows as the text "null" unless setCredentials ran first.
        updateUuidText();
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside the pager activity, back returns to its main content instead of closing
                // the host.
                if (getActivity() instanceof MusicContentPagersActivity) {
                    ((MusicContentPagersActivity) getActivity()).showMainContent(true);
                } else {
                    getActivity().finish();
                }
            }
        });

        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeEditText.getText().toString();
                // An empty code sends nothing and shows no message.
                if (TextUtils.isEmpty(code)) {
                    return;
                }
                activate(code);
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url = "";
                String savePkg = WAApplication.instance.getAppPackageSuffix();
                // The help URL is built only for these four package suffixes, compared
                // case-insensitively. For any other suffix url stays empty and the click does
                // nothing.
                if("iEAST".equalsIgnoreCase(savePkg)
                        ||"iEastPlay".equalsIgnoreCase(savePkg)
                        ||"AudioCast".equalsIgnoreCase(savePkg)
                        ||"AudioCastPro".equalsIgnoreCase(savePkg)) {
                    // The configured template takes the ISO language code as its format argument.
                    url = String.format(ProjectConfig.Companion.getInstance().getConfigValue("how_to_get_ximalaya_license_url"), LanguageUtils.getIsoLanguageCode());
                }
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // NEW_TASK lets the view intent start an activity outside the current task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xmly_device_active, container, false);
        return rootView;
    }

    private void updateUuidText() {
        if (uuidView != null) {
            uuidView.setText("设备序列号：" + deviceId);
            uuidView.setTextColor(ThemeColors.menuTextColor);
        }
    }

    @SuppressLint("SetTextI18n")
    private void initViews() {
        backButton = rootView.findViewById(R.id.xmly_device_active_back);
        uuidView = rootView.findViewById(R.id.xmly_device_uuid);
        codeEditText = rootView.findViewById(R.id.xmly_active_code_et);
        activateButton = rootView.findViewById(R.id.xmly_active_btn);
        getCodeButton = rootView.findViewById(R.id.xmly_active_code_get);
        titleView = rootView.findViewById(R.id.xmly_device_title);
        codeLabelView = rootView.findViewById(R.id.xmly_active_code_tv);

        // Each view is null-checked before use. The casts below require the layout to use a
        // TextView, a Button and an ImageView for the code link, activate button and back button.
        if (titleView != null) {
            titleView.setText(SkinStrings.getString("激活设备"));
            titleView.setTextColor(ThemeColors.textColorSecondary);
        }
        if (codeLabelView != null) {
            codeLabelView.setText(SkinStrings.getString("激活码："));
        }
        if(codeEditText != null) {
            codeEditText.setTextColor(ThemeColors.menuTextColor);
        }
        if(getCodeButton != null) {
            ((TextView)getCodeButton).setTextColor(ThemeColors.primaryColor);
        }
        if (activateButton != null) {
            ColorStateList bottomTextColorList = SkinStrings.createColorStateList(ThemeColors.highlightColor, ThemeColors.progressColor);

            // The button background is wrapped and then tinted with a state list built from two
            // theme colors; its bounds come from the untinted drawable's minimum size.
            Drawable btnDrawable = getResources().getDrawable(R.drawable.btn_background);
            Drawable tintedDrawable = SkinStrings.wrapDrawable(btnDrawable);
            if (bottomTextColorList != null) {
                tintedDrawable = SkinStrings.tintDrawable(tintedDrawable, bottomTextColorList);
            }
            if (tintedDrawable != null) {
                tintedDrawable.setBounds(0, 0, btnDrawable.getMinimumWidth(), btnDrawable.getMinimumHeight());
                ((Button)activateButton).setBackground(tintedDrawable);
                ((Button)activateButton).setTextColor(ThemeColors.toolbarTextColor);
            }
        }
        if(backButton != null) {
            Drawable tmpDraw = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
            tmpDraw = SkinStrings.wrapDrawable(tmpDraw);
            ColorStateList bottomTextColorList = SkinStrings.createColorStateList(ThemeColors.iconColor,ThemeColors.grayColor);
            if (bottomTextColorList != null && tmpDraw != null) {
                tmpDraw = SkinStrings.tintDrawable(tmpDraw, bottomTextColorList);
                ((ImageView)backButton).setImageDrawable(tmpDraw);
            }
        }
        Drawable mDrawable ;
        // FeatureFlags.useColorBackground picks a plain divider-colored background over the launch
        // image.
        if(FeatureFlags.useColorBackground){
            mDrawable = new ColorDrawable(ThemeColors.dividerColor);
        }else {
            mDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.launchflow_launchimage_001_an);
        }

        if(mDrawable!=null)
            rootView.setBackground(mDrawable);

    }

    /**
     * Must run before onActivityCreated and activate; the values are stored as given.
     */
    public void setCredentials(String appKey, String secret, String deviceId) {
        this.appKey = appKey;
        this.secret = secret;
        this.deviceId = deviceId;
    }

    /**
     * 使用激活码激活设备，请求参数经签名后提交。
     */
    public void activate(String deviceCode) {

        List<HttpClient2.NameValue> params = new ArrayList<>();
        // TreeMap keeps keys in natural order, so the signature and the request list both see
        // app_key, deviceCode, deviceId, nonce, timestamp in that order.
        Map<String, String> map = new TreeMap<>();
        map.put("app_key", appKey);
        map.put("nonce", NonceGenerator.getInstance().generateNonce());
        // Milliseconds since the epoch, as a decimal string.
        map.put("timestamp", "" + System.currentTimeMillis());
        map.put("deviceCode", deviceCode);
        map.put("deviceId", deviceId);
        // sign is computed over the five entries before it is added, so it is not part of its own
        // input; it is appended as the last parameter.
        String sign = XmlyApiConfig.getInstance().signWithSecret(map, secret);

        for (Map.Entry<String, String> entry : map.entrySet()) {
            params.add(new HttpClient2.NameValue(entry.getKey(), entry.getValue()));
        }
        params.add(new HttpClient2.NameValue("sign", sign));

        String txtWaitLoading = SkinStrings.getString("setting_Please_wait");
        // Shows the loading dialog with the localized wait text; it is hidden on reply or by the
        // delayed runnable below.
        WAApplication.instance.showLoadingDialog(getActivity(), true, txtWaitLoading);
        // Hides the loading dialog after 10 * 1000 = 10000 ms even without a response; a pending
        // runnable from an earlier request is removed first, but this one is not removed on
        // response, so it also fires after success or failure.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips hiding when the fragment is no longer attached.
                if (getActivity() == null) {
                    return;
                }
                WAApplication.instance.showLoadingDialog(getActivity(), false, null);
            }
        }, 10 * 1000);
        HttpClient3.getInstance().request("https://api.ximalaya.com/ximalayaos-activity/api/device/activate", new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);

                // The response is cast to HttpResponse2 and its body parsed as JSON into
                // DeviceActiveBean.
                HttpResponse2 result = (HttpResponse2)response;
                String content = result.body;
                DeviceActiveBean bean = JsonParser2.fromJson(content, DeviceActiveBean.class);
                // Two replies count as success: code 201 with message "device activated", or code
                // 0 with "success". A null parse or any other code and message pair goes to
                // onFailure, with the raw body in the exception text.
                if (bean != null && (bean.getCode() == 201 && TextUtils.equals("device activated", bean.getMsg())
                        || bean.getCode() == 0 && TextUtils.equals("success", bean.getMsg()))) {
                    WAApplication.instance.showLoadingDialog(getActivity(), false, "");
                    // After the dialog closes, DeviceManager is told the device is activated, with
                    // the host activity passed in.
                    DeviceManager.getInstance().onDeviceActivated(getActivity());
                } else {
                    onFailure(new Exception("activate error: = " + content));
                }
            }

            @Override
            public void onFailure(Exception error) {
                // When detached, the error is only printed; no dialog is shown because there is no
                // activity to show it in.
                if (getActivity() == null) {
                    error.printStackTrace();
                    return;
                }
                WAApplication.instance.showLoadingDialog(getActivity(), false, "");
                error.printStackTrace();

                new ActivateErrorDialog(getActivity()).show();
            }
        }, params);
    }
}
