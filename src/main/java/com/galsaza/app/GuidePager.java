/*
 * Shows one page of the guide: an image and a title picked by the page number, plus a start button
 * that is visible only on the fourth page. The page number comes from setPage, is saved in
 * onSaveInstanceState and is read back in onCreateView, so a recreated fragment shows the same
 * page. Tapping the button records the guide status and then either finishes the host activity,
 * when devices are already known, or opens LinkDeviceAddActivity with a "LinkLoader" extra that
 * depends on network state.
 */
package com.galsaza.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.NetworkUtils;
import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.AppFirstTimeSessions;
import com.galsaza.action.log.AppLogger;
import com.galsaza.service.UpnpDeviceManager;
import com.galsaza.utils.WiFiUtils;
import com.galsaza.utils.WifiStateUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.FeatureFlags;
import config.ThemeColors;

public class GuidePager extends Fragment {

    private View rootView;
    private TextView startButton;
    private ImageView contentImage;
    private TextView titleText;
    /**
     * Values 1–3 select those pages; any other value falls into the fourth-page branch of
     * setupContent.
     */
    private int guidePage = 1;

    private void bindClicks() {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is saved before navigating, so it is recorded even when
                // openNextScreen only finishes the activity.
                AppFirstTimeSessions.saveGuideStatus(true);
                openNextScreen();
            }
        });
    }

    @SuppressLint("CheckResult")
    private void openNextScreen() {
        if (UpnpDeviceManager.getInstance().hasDevices()) {
            // getActivity() is null once the fragment is detached, so finish is skipped in that
            // case.
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        Intent intent = new Intent(getActivity(), LinkDeviceAddActivity.class);
        boolean wifiConnected = NetworkUtils.h();
        AppLogger.info("UI", "Splash2Activity:initView:networkType=" + WiFiUtils.helper.getNetworkType() + ", wifiConnected=" + wifiConnected);
        if (wifiConnected) {
            intent.putExtra("LinkLoader", "home oncreated");
        } else {
            if (FeatureFlags.directLinkEnabled) {
                boolean hasMobileWifi = WifiStateUtils.hasAnyNetworkConnected();
                boolean isMobileConnected = WifiStateUtils.isMobileConnected();
                // The return value of this call is not used here.
                WifiStateUtils.getArpHotSpots();

                AppLogger.debug("DIRECT-LINK", "移动网络状态:" + (hasMobileWifi && isMobileConnected ? "连接" : "未连接"));

                if (hasMobileWifi && isMobileConnected) {
                    intent.putExtra("LinkLoader", "home oncreated");
                } else {
                    intent.putExtra("LinkLoader", "no wifi");
                }
            } else {
                intent.putExtra("LinkLoader", "no wifi");
            }
        }
        startActivity(intent);
    }

    private void setupContent() {
        startButton = (TextView) rootView.findViewById(R.id.btn_start);
        contentImage = (ImageView) rootView.findViewById(R.id.guide_content);
        titleText = (TextView) rootView.findViewById(R.id.guide_title);

        startButton.setText(SkinStrings.getString("newadddevice_Let_s_start__"));
        // The button uses the same switchOnColor that FragGuide uses for its highlighted dot.
        startButton.setTextColor(ThemeColors.switchOnColor);

        Drawable content;
        String title;
        // Pages 1–3 make the button INVISIBLE, which keeps its layout space. Page 4, or any other
        // number such as 0 or 5, shows img_guide4 and makes the button visible.
        int page = guidePage;
        if (page == 1) {
            content = SkinStrings.getDrawable(WAApplication.instance, 0, "img_guide1");
            title = SkinStrings.getString("newadddevice_All_your_content_in_one_App");
            startButton.setVisibility(View.INVISIBLE);
        } else if (page == 2) {
            content = SkinStrings.getDrawable(WAApplication.instance, 0, "img_guide2");
            title = SkinStrings.getString("newadddevice_Multi_room_audio_or_Stereo_pairing");
            startButton.setVisibility(View.INVISIBLE);
        } else if (page == 3) {
            content = SkinStrings.getDrawable(WAApplication.instance, 0, "img_guide3");
            title = SkinStrings.getString("newadddevice_Work_with_voice");
            startButton.setVisibility(View.INVISIBLE);
        } else {
            content = SkinStrings.getDrawable(WAApplication.instance, 0, "img_guide4");
            title = SkinStrings.getString("newadddevice_Automate_your_listening_experience");
            startButton.setVisibility(View.VISIBLE);
        }

        // These null checks let a layout that lacks the image or title view still load.
        if (contentImage != null) {
            contentImage.setImageDrawable(content);
        }
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * Must be called before the view is created; a later call does not refresh content that is
     * already shown.
     */
    public void setPage(int page) {
        this.guidePage = page;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("guide_page", guidePage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates against the container without attaching, because the pager attaches the view
        // itself.
        rootView = inflater.inflate(R.layout.frag_guide_pager, container, false);
        if (savedInstanceState != null) {
            // Falls back to the current guidePage when the key is absent.
            guidePage = savedInstanceState.getInt("guide_page", guidePage);
        }
        setupContent();
        bindClicks();
        return rootView;
    }
}
