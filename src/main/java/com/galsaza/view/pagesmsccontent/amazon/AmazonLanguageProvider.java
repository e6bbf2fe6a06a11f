/*
 * Static helpers that pick the Alexa setup visuals and options for a device, using
 * WAApplication.instance as the Context for every resource lookup and FeatureFlags for mode
 * switches. getDeviceImageId maps a device's project to a drawable id through an ordered chain of
 * matchers and name prefixes, with an EasyLink-supplied name as the last resort.
 * playSuccessAnimation and showFirstImageOnly fill three ImageViews from the success-icon getters,
 * and the animation-id getters feed AnimationUtils. getAlexaStatus turns flag combinations into a
 * numeric code, and getLocales builds the offered language list.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.skin.SkinStrings;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.alexa.LanguageLocale;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.util.EasyLinkUtil;

import config.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

public class AmazonLanguageProvider {


    /**
     * Tests run top to bottom and the first match wins, so a project that fits two rules gets the
     * earlier one. The matcher calls read devStatus.project, while the prefix tests read
     * deviceItem.project. For example, project "SWF2001-B" passes no earlier rule and returns the
     * id of "alexa_anim_far_swf2001". A null item or no match gives 0, and a matched name with no
     * drawable also gives 0 because getIdentifier returns 0 for unknown names.
     */
    public static int getDeviceImageId(DeviceItem deviceItem) {
        if (deviceItem == null) return 0;

        if (DeviceProperty.ProjectMatcher.matches(deviceItem.devStatus.project)) {
            return getDrawableId("alexa_bush_31326");
        }

        if (DeviceProperty.ProductMatcher.isKameleon(deviceItem.devStatus.project)) {
            return getDrawableId("alexa_kameleon_001");
        }

        if (DeviceProperty.ProductMatcher.isChoros(deviceItem.devStatus.project)) {
            return getDrawableId("alexa_choros_001");
        }

        if (deviceItem.project.startsWith("808XL")) {
            return getDrawableId("alexa_anim_far_1");
        }

        if (deviceItem.project.startsWith("Zolo_Halo")) {
            return getDrawableId("alexa_far_02");
        }

        if (deviceItem.project.startsWith("Wood_Rhythm")) {
            return getDrawableId("alexa_anim_far_1");
        }

        if (deviceItem.project.startsWith("SWF2001")) {
            return getDrawableId("alexa_anim_far_swf2001");
        }

        if (deviceItem.project.startsWith("SWF1004")) {
            return getDrawableId("alexa_anim_far_swf1004");
        }

        if (deviceItem.project.startsWith("SWF3001")) {
            return getDrawableId("alexa_anim_far_swf3001");
        }

        if (deviceItem.project.startsWith("SWF4001")) {
            return getDrawableId("alexa_anim_far_swf4001");
        }

        if (DeviceProperty.ModelMatcher.isSp5575(deviceItem.devStatus.project)) {
            return getDrawableId("amazon_alexa_001_sp5575");
        }

        if (DeviceProperty.ModelMatcher.isSb3728(deviceItem.devStatus.project)) {
            return getDrawableId("amazon_alexa_001_sb3728");
        }

        if (deviceItem.project.startsWith("CAW-12150")) {
            return getDrawableId("amazon_alexa_387");
        }

        if (deviceItem.project.startsWith("IKBFV378")) {
            return getDrawableId("amazon_alexa_378");
        }

        if (deviceItem.project.startsWith("QAS-400")) {
            return getDrawableId("amazon_alexa_qas400");
        }

        if (deviceItem.project.startsWith("ZX1708") || deviceItem.project.startsWith("ZX-1708")) {
            return getDrawableId("amazon_alexa_qas800");
        }

        if (deviceItem.project.startsWith("WA703")) {
            return getDrawableId("amazon_alexa_qas100");
        }

        if (deviceItem.project.startsWith("HCN_BWD03")) {
            return getDrawableId("amazon_alexa_vs01");
        }

        if (deviceItem.project.startsWith("PWF1002")) {
            return getDrawableId("alexa_anim_pwf1002");
        }

        if (deviceItem.project.startsWith("Majority_Darwin")) {
            return getDrawableId("alexa_anim_wa704");
        }

        if (deviceItem.project.startsWith("WA725D")) {
            return getDrawableId("alexa_anim_wa725d");
        }

        if (deviceItem.project.startsWith("MET8040")) {
            return getDrawableId("alexa_gif_icwfv428b");
        }

        if (deviceItem.project.startsWith("MD-3119")) {
            return getDrawableId("alexa_gif_md3119");
        }

        if (deviceItem.project.startsWith("DIDA")) {
            return getDrawableId("alexa_gif_dida");
        }

        // startsWith is case-sensitive, so "DiDa_PRO..." does not match the earlier "DIDA" test
        // and reaches this one.
        if (deviceItem.project.startsWith("DiDa_PRO")) {
            return getDrawableId("alexa_gif_didapro");
        }

        // The EasyLink fallback runs only when both flags are true; otherwise the result is 0.
        if (!FeatureFlags.easyLinkImageEnabled || !FeatureFlags.easyLinkImageAllowed) {
            return 0;
        }
        if (EasyLinkUtil.isAvailable()) {
            return getDrawableId(EasyLinkUtil.getImageName(deviceItem));
        }
        return 0;


    }

    /**
     * The item is ignored and only the flags decide the code. Primary with extended gives 3, and
     * primary alone gives 4. Once primary is off, secondary with extended gives 1 and extended
     * without secondary gives 0. Everything else gives 2, for example secondary on with extended
     * off.
     */
    public static int getAlexaStatus(DeviceItem item) {
        if (FeatureFlags.alexaPrimaryMode && FeatureFlags.alexaExtendedMode) {
            return 3;
        }

        if (FeatureFlags.alexaPrimaryMode) {
            return 4;
        }

        if (FeatureFlags.alexaSecondaryMode
                && FeatureFlags.alexaExtendedMode) {
            return 1;
        }

        if (!FeatureFlags.alexaSecondaryMode
                && FeatureFlags.alexaExtendedMode) {
            return 0;
        }

        return 2;

    }

    /**
     * With a null item an empty name goes to SkinStrings instead of the success-icon name; the
     * same pattern is used by the other icon and animation getters.
     */
    public static Drawable getSuccessIcon01(DeviceItem item) {
        String strName = "";
        if (item != null) {
            strName = "sourcemanage_alexa_success_01";
        }

        return SkinStrings.getDrawable(WAApplication.instance, 0, strName);
    }

    public static Drawable getSuccessIcon02(DeviceItem item) {
        String strName = "";
        if (item != null) {
            strName = "sourcemanage_alexa_success_02";
        }

        return SkinStrings.getDrawable(WAApplication.instance, 0, strName);
    }

    /**
     * The id is looked up by name under type "anim" and is 0 when no such resource exists;
     * playSuccessAnimation relies on that 0.
     */
    public static int getFingerAnimId(DeviceItem item) {
        String strName = "";
        if (item != null) {
            strName = "anim_img_finger";
        }

        Context context = WAApplication.instance;
        Resources res = context.getResources();
        return res.getIdentifier(strName, "anim", context.getPackageName());
    }

    public static Drawable getSuccessIcon03(DeviceItem item) {
        String strName = "";
        if (item != null) {
            strName = "sourcemanage_alexa_success_03";
        }
        return SkinStrings.getDrawable(WAApplication.instance, 0, strName);
    }

    public static int getAlphaAnimId(DeviceItem item) {
        String strName = "";
        if (item != null) {
            strName = "anim_img_alpha";
        }

        Context context = WAApplication.instance;
        Resources res = context.getResources();
        return res.getIdentifier(strName, "anim", context.getPackageName());
    }

    /**
     * If the first icon is missing, the method returns before hiding anything, so all three views
     * keep their previous state.
     */
    public static void showFirstImageOnly(DeviceItem item,
                                          ImageView vimg01,
                                          ImageView vimg02,
                                          ImageView vimg03
    ) {
        Drawable img001 = getSuccessIcon01(item);
        if (img001 == null) return;
        vimg02.setVisibility(View.GONE);
        vimg03.setVisibility(View.GONE);
        vimg01.setImageDrawable(img001);
    }


    /**
     * The name is resolved as a "drawable" in the application's own package, and getIdentifier
     * returns 0 when it is not found.
     */
    private static int getDrawableId(String name) {
        Context cxt = WAApplication.instance;
        Resources resources = cxt.getResources();
        return resources.getIdentifier(name, "drawable", cxt.getPackageName());
    }
    /**
     * All three icons must be non-null, or no view is changed. vimg02 gets the finger animation
     * and vimg03 the alpha animation, while vimg01 stays static. The animations start only when
     * both ids are positive.
     */
    public static void playSuccessAnimation(DeviceItem item,
                                            ImageView vimg01,
                                            ImageView vimg02,
                                            ImageView vimg03

    ) {
        Drawable img001 = getSuccessIcon01(item);
        Drawable img002 = getSuccessIcon02(item);
        Drawable img003 = getSuccessIcon03(item);

        if (img001 == null) return;
        if (img002 == null) return;
        if (img003 == null) return;

        vimg01.setImageDrawable(img001);
        vimg02.setImageDrawable(img002);
        vimg03.setImageDrawable(img003);

        int fingerAnimId = getFingerAnimId(item);
        int alphaAnimId = getAlphaAnimId(item);
        if (fingerAnimId > 0 && alphaAnimId > 0) {
            Animation fadeOut1 = AnimationUtils.loadAnimation(WAApplication.instance.getApplicationContext(), fingerAnimId);
            Animation fadeOut2 = AnimationUtils.loadAnimation(WAApplication.instance.getApplicationContext(), alphaAnimId);
            vimg02.startAnimation(fadeOut1);
            vimg03.startAnimation(fadeOut2);
        }
    }

    /**
     * A new list is built on each call. When both single-locale flags are true it holds only
     * "en-US"; otherwise it holds "en-US", "en-GB" and "de-DE" in that order.
     */
    public static List<LanguageLocale> getLocales() {
        List<LanguageLocale> list = new ArrayList<>();
        DeviceItem deviceItem = WAApplication.instance.lastDevice;
        if (FeatureFlags.singleLocaleMode && FeatureFlags.singleLocaleAllowed) {
            list.add(new LanguageLocale("en-US"));
            return list;
        }

        list.add(new LanguageLocale("en-US"));
        list.add(new LanguageLocale("en-GB"));
        list.add(new LanguageLocale("de-DE"));
        return list;
    }
}
