/*
 * Keeps the current device model and a WPS frame animation built for it in static state, and loads
 * numbered WPS tip frames. setDeviceModel rebuilds the animation only when the model changes; only
 * the model "BUSH" has frames and tip text, and every other model gets a null animation and null
 * text. loadWpsTipsAnimation and getWpsTipsResIds scan frames named deviceaddflow_wpstips_00N with
 * N counting up from 1, and stop at the third missing frame in a row.
 */
package com.galsaza.utils.wps;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.skin.SkinResources;
import com.skin.SkinStrings;
import com.galsaza.app.WAApplication;

import java.util.ArrayList;
import java.util.List;

public class WpsAnimationHelper {
    /**
     * Starts as "" so the first call with a non-empty model builds an animation.
     */
    private static String deviceModel = "";
    public static AnimationDrawable animation;

    public static AnimationDrawable getAnimation() {
        return animation;
    }

    public static void setDeviceModel(String m) {
        // m must not be null, because getFrameNames calls equals on it.
        if (deviceModel != null && deviceModel.equals(m)) {
            return;
        }
        deviceModel = m;
        animation=createAnimation(getFrameNames(deviceModel));
    }

    /**
     * Loads the numbered WPS tip frames; stops after three consecutive frames could not be loaded.
     */
    public static AnimationDrawable loadWpsTipsAnimation() {
        AnimationDrawable wiseGuess = new AnimationDrawable();
        int i = 1;
        // A loaded frame resets the count to 1. Trace: frames 1 and 2 load; misses at 3 and 4
        // raise the count to 2 and 3; the miss at 5 breaks.
        int couldNoLoadCount = 1;
        while (true) {
            // The number is appended without padding, so i = 12 gives
            // "deviceaddflow_wpstips_0012".
            String name = "deviceaddflow_wpstips_00" + i;
            if (SkinStrings.hasResource(name)) {
                Drawable frame = SkinStrings.getDrawable(WAApplication.instance, 0, name);
                if (frame != null) {
                    // Every frame is shown for 600 ms.
                    wiseGuess.addFrame(frame, 600);
                    couldNoLoadCount = 1;
                } else if (couldNoLoadCount >= 3) {
                    break;
                } else {
                    couldNoLoadCount++;
                }
            } else if (couldNoLoadCount >= 3) {
                break;
            } else {
                couldNoLoadCount++;
            }
            i++;
        }
        return wiseGuess;
    }

    public static String getWpsTipsText() {
        if (TextUtils.isEmpty(deviceModel)) {
            return null;
        }
        if (deviceModel.equals("BUSH")) {
            return SkinStrings.getString("adddevice_Press_the_WPS_key_on_device_to_put_the_device_into_network_setup_mode__nThen_click_the__Ne");
        }
        return null;
    }

    private static String[] getFrameNames(String deviceModel) {
        // Any other model returns null, which createAnimation turns into a null animation.
        if (deviceModel.equals("BUSH")) {
            return new String[]{"device_wps_001_bush", "device_wps_002_bush", "device_wps_003_bush"};
        }
        return null;
    }

    /**
     * Frames that fail to load are skipped, so the result can have fewer frames than names, or
     * none.
     */
    private static AnimationDrawable createAnimation(String[] frameNames) {
        if (frameNames == null || frameNames.length == 0) {
            return null;
        }
        AnimationDrawable animation = new AnimationDrawable();
        for (int i = 0; i < frameNames.length; i++) {
            Drawable frame = SkinStrings.getDrawable(WAApplication.instance, 0, frameNames[i]);
            if (frame != null) {
                animation.addFrame(frame, 600);
            }
        }
        return animation;
    }

    /**
     * Uses the same scan and stop rule as loadWpsTipsAnimation but collects resource ids. Each
     * drawable is loaded only to confirm that it resolves.
     */
    public static List<Integer> getWpsTipsResIds() {
        List<Integer> list = new ArrayList<>();
        int i = 1;
        int couldNoLoadCount = 1;
        while (true) {
            String frameName = "deviceaddflow_wpstips_00" + i;
            if (SkinStrings.hasResource(frameName)) {
                if (SkinStrings.getDrawable(WAApplication.instance, 0, frameName) != null) {
                    list.add(SkinResources.getResourceId(frameName));
                    couldNoLoadCount = 1;
                } else if (couldNoLoadCount >= 3) {
                    break;
                } else {
                    couldNoLoadCount++;
                }
            } else if (couldNoLoadCount >= 3) {
                break;
            } else {
                couldNoLoadCount++;
            }
            i++;
        }
        return list;
    }
}
