/*
 * Hosts a single page inside R.id.activity_container, chosen from the launching Intent. A
 * FRAGMENT_TAG string extra selects one of a fixed set of fragments through a chain of string
 * comparisons. Some of those branches do extra setup from Intent extras or app-wide state. Without
 * that extra, a TAG_NEW_FRAGMENT extra carrying a Class is instantiated reflectively, with an
 * optional data bundle as its arguments. Pages are created only on the first onCreate, and
 * onResume keeps the screen portrait unless landscape was requested.
 */
package com.galsaza.view.pagesmsccontent;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.modules.web.WebLoginManager;
import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.FragGuide;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.LanguageUtils;
import com.galsaza.utils.ProjectConfig;
import com.galsaza.utils.WifiStateUtils;
import com.galsaza.view.pagesdevcenter.audioOutput.FragAudioSetting;
import com.galsaza.view.pagesdevcenter.device_unity_test.FragDevOnOffUnitTest;
import com.galsaza.view.pagesdevcenter.device_unity_test.FragDevRebootUnitTest;
import com.galsaza.view.pagesdevcenter.equalizersettings.FragSpeakerEQ;
import com.galsaza.view.pagesdevcenter.equalizersettings.FragSpeakerEQMuzoTest;
import com.galsaza.view.pagesdevcenter.equalizersettings.FragSpeakerPlaceMent;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.view.FragIOT4NormalLightSetting;
import com.galsaza.view.pagesdevcenter.local.ChinaMusicEditFragment;
import com.galsaza.view.pagesdevcenter.local.FAQFragment;
import com.galsaza.view.pagesdevcenter.local.FragSendDebugLogH5;
import com.galsaza.view.pagesdevcenter.local.LogoFragment;
import com.galsaza.view.pagesdevcenter.local.SendDebugLogFragment;
import com.galsaza.view.pagesdevconfig.FragSilenceUpgrade;
import com.galsaza.view.pagesmsccontent.calibration.FragCalibrationDesc;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLElink3Product;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.Fraghomewerkstep1;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo.FragFirstGuide;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo.FragZoloLicense;
import com.galsaza.view.pagesmsccontent.spotify.FragSpotifyInstructions;

import config.FeatureFlags;

public class ContainerActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_container);
        // When the activity is recreated, FragmentActivity restores the fragments it already held,
        // so returning here keeps a second copy of the page from being stacked on top of the
        // restored one.
        if (savedInstanceState != null) {
            return;
        }

        Intent intent = getIntent();
        // FRAGMENT_TAG takes priority: when it is present, TAG_NEW_FRAGMENT is never consulted,
        // even if the tag matches no branch below, and in that case the container stays empty.
        if (intent.hasExtra("FRAGMENT_TAG")) {
            String tag = intent.getStringExtra("FRAGMENT_TAG");
            if (tag.equals("orbitsoud_edit_china_music")) {
                // The first few pages and the wiimhome guide go through replaceFragment, while the
                // rest use addFragment; every call passes false as the last argument.
                FragmentNavigator.replaceFragment(ContainerActivity.this,R.id.activity_container, new ChinaMusicEditFragment(), false);
            }else if(tag.equals("silence_upgrade_fragment")){
                FragmentNavigator.replaceFragment(ContainerActivity.this,R.id.activity_container,new FragSilenceUpgrade(),false);
            }else if(tag.equals("first_guide_zolo")){
                FragmentNavigator.replaceFragment(ContainerActivity.this,R.id.activity_container,new FragFirstGuide(),false);
            }else if(tag.equals("privacy_license_zolo")){
                Fragment fragment = new FragZoloLicense();
                // The license page takes its arguments from the TYPE_HINT bundle; if that extra is
                // missing, getBundleExtra returns null and the fragment gets no arguments.
                fragment.setArguments(intent.getBundleExtra("TYPE_HINT"));
                FragmentNavigator.replaceFragment(ContainerActivity.this, R.id.activity_container, fragment, false);
            }else if(tag.equals("spotify_instructions")){
                FragmentNavigator.addFragment(ContainerActivity.this, R.id.activity_container, new FragSpotifyInstructions(), false);
            }else if(tag.equals("equalizer_setting")){
                FragmentNavigator.addFragment(ContainerActivity.this, R.id.activity_container, new FragSpeakerEQ(), false);
            }else if(tag.equals("equalizer_setting_muzo")){
                FragmentNavigator.addFragment(ContainerActivity.this, R.id.activity_container, new FragSpeakerEQMuzoTest(), false);
            }else if(tag.equals("device_reboot_unit_test")){
                FragDevRebootUnitTest fragment = new FragDevRebootUnitTest();
                // Both unit-test pages are handed WAApplication.instance.lastDevice at creation,
                // so they act on whatever device the application last recorded rather than one
                // named in the Intent.
                fragment.setDeviceItem(WAApplication.instance.lastDevice);
                FragmentNavigator.addFragment(ContainerActivity.this, R.id.activity_container, fragment, false);
            }else if(tag.equals("device_onoff_unit_test")){
                FragDevOnOffUnitTest fragment = new FragDevOnOffUnitTest();
                fragment.setDeviceItem(WAApplication.instance.lastDevice);
                FragmentNavigator.addFragment(ContainerActivity.this, R.id.activity_container, fragment, false);
            }else if(tag.equals("web_xiapu_login")){
                // The login page instance comes from the WebLoginManager singleton instead of
                // being constructed here.
                FragmentNavigator.addFragment(ContainerActivity.this, R.id.activity_container, WebLoginManager.getInstance().getLoginFragment(), false);
            }else if (tag.equals("iot_light_settings")) {
                // With FeatureFlags.iotLightEnabled off, this tag opens nothing and the container
                // stays empty.
                if (FeatureFlags.iotLightEnabled) {
                    FragmentNavigator.addFragment(ContainerActivity.this, R.id.activity_container, new FragIOT4NormalLightSetting(), false);
                }
            }else if(tag.equals("homenetwerks_light_control")){
                // no page is opened for this tag
            }else if(tag.equals("yamaha_sound_control") || tag.equals("yamaha_other_mcu_ver")) {
                // no page is opened for these tags
            }else if(tag.equals("homenetwerks_fan_control")){
                // no page is opened for this tag
            } else if(tag.equals("send_us_deedback")) {
                // The web feedback page is used only when FeatureFlags.useH5Feedback is set, and
                // it also requires Wi-Fi; without Wi-Fi a toast is shown and no fragment is added,
                // while the SendDebugLogFragment path does no connectivity check.
                if(FeatureFlags.useH5Feedback) {
                    if(WifiStateUtils.isWifiConnected()) {
                        FragSendDebugLogH5 fragment = new FragSendDebugLogH5();
                        // Either feedback page is marked standalone before it is added, the same
                        // as in FeedbackActivity.
                        fragment.setStandalone(true);
                        FragmentNavigator.addFragment(ContainerActivity.this, R.id.activity_container, fragment, false);
                    }else{
                        String content = SkinStrings.getString("content_The_device_isn_t_connected_to_the_internet");
                        WAApplication.instance.showToastAsync(ContainerActivity.this, true, content);
                    }
                }else {
                    SendDebugLogFragment fragment = new SendDebugLogFragment();
                    fragment.setStandalone(true);
                    FragmentNavigator.addFragment(ContainerActivity.this, R.id.activity_container, fragment, false);
                }
            } else if(tag.equals("app_version")){
                FragmentNavigator.addFragment(ContainerActivity.this, R.id.activity_container, new LogoFragment(), false);
            } else if(tag.equals("app pre FAQ")){
                // For this tag the title and URL come straight from the header_title and faq_url
                // extras; a missing extra yields null.
                Intent mIntent = intent;
                String title = mIntent.getStringExtra("header_title");
                String faq_url = mIntent.getStringExtra("faq_url");
                FAQFragment f = new FAQFragment();
                f.setTitle(title);
                f.setUrl(faq_url);
                FragmentNavigator.addFragment(ContainerActivity.this, R.id.activity_container, f, false);
            } else if (tag.equals("privacy_details")
                    || tag.equals("standby_mode")
                    || tag.equals("equalizer_setting_defunc")
                    || tag.equals("placement_defunc")) {
                // no page is opened for these tags
            } else if(tag.equals("how_to_preset_shortcut")){
                // The URL is built by formatting the how_to_preset_shortcut_url config template
                // with the ISO language code, so a template holding one %s placeholder receives a
                // value such as en at that position.
                String docUrl  = String.format(ProjectConfig.Companion.getInstance().getConfigValue("how_to_preset_shortcut_url"), LanguageUtils.getIsoLanguageCode());
                FAQFragment f = new FAQFragment();
                f.setTitle("");
                f.setUrl(docUrl);
                FragmentNavigator.addFragment(ContainerActivity.this, R.id.activity_container, f, false);
            }else if(tag.equals("first_guide_wiimhome")) {
                FragmentNavigator.replaceFragment(ContainerActivity.this, R.id.activity_container, new FragGuide(), false);
            }else if(tag.equals("config_dns")) {
                // no page is opened for this tag
            }
            else if(tag.equals("placement_pantheone")) {
                FragmentNavigator.addFragment(ContainerActivity.this, R.id.activity_container, new FragSpeakerPlaceMent(), false);
            } else if(tag.equals("can_not_control")){
                // The same FragBLElink3Product page serves both can_not_control and faq, told
                // apart only by the page type string CNC or FAQ.
                FragBLElink3Product f = new FragBLElink3Product();
                f.setPageType("CNC");
                FragmentNavigator.addFragment(ContainerActivity.this, R.id.activity_container, f, false);
            } else if(tag.equals("can_not_search_ble")){
                FragmentNavigator.addFragment(ContainerActivity.this, R.id.activity_container, new Fraghomewerkstep1(), false);
            } else if(tag.equals("faq")){
                FragBLElink3Product f = new FragBLElink3Product();
                f.setPageType("FAQ");
                FragmentNavigator.addFragment(ContainerActivity.this, R.id.activity_container, f, false);
            }else if(tag.equals("HDMI_control")){
                FragmentNavigator.addFragment(ContainerActivity.this, R.id.activity_container, new HDMIControlFragment(), false);
            }else if(tag.equals("Audio_out")){
                FragmentNavigator.addFragment(ContainerActivity.this, R.id.activity_container, new FragAudioSetting(), false);
            }else if(tag.equals("CALIBRATION")){
                FragmentNavigator.addFragment(ContainerActivity.this, R.id.activity_container, new FragCalibrationDesc(), false);
            }
        }else if(intent.hasExtra("TAG_NEW_FRAGMENT") && intent.getSerializableExtra("TAG_NEW_FRAGMENT") instanceof Class){
            Class cls = (Class) intent.getSerializableExtra("TAG_NEW_FRAGMENT");
            Fragment fg = null;
            try {
                // newInstance needs an accessible no-argument constructor. Any failure here,
                // including a class that is not a Fragment and so fails the cast, is caught and
                // only printed, leaving the container empty.
                fg = (Fragment) cls.newInstance();
                Bundle bundle = intent.getBundleExtra("data");
                // The data bundle is attached only when present, so fragments launched without it
                // keep null arguments.
                if(bundle != null){
                    fg.setArguments(bundle);
                }
                FragmentNavigator.addFragment(ContainerActivity.this, R.id.activity_container, fg, false);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Any requested orientation other than landscape is replaced by portrait, so
        // SCREEN_ORIENTATION_UNSPECIFIED becomes portrait, while an earlier request for landscape
        // is kept across resumes.
        int oritentation = getRequestedOrientation();
        if(oritentation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
    }
}
