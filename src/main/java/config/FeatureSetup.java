/*
 * Sets the static FeatureFlags booleans at startup, with initFeatures as the entry point. It first
 * switches on the trace and extended groups, then assigns a fixed batch of flags. Next it applies
 * dependent flags when feature167 or feature172 is set. Finally it runs helpers that override or
 * clear particular flags. Order matters because later steps read and overwrite earlier ones. The
 * string guards in the helpers test non-empty literals, so their assignments always run.
 */
package config;

import android.text.TextUtils;

import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.util.EasyLinkUtil;

public class FeatureSetup {
    private static void resetDefaults() {
        String defaultKey = "false";
        if (TextUtils.isEmpty(defaultKey) || TextUtils.isEmpty(defaultKey.trim())) return;
        FeatureFlags.feature067 = false;
    }

    public static void applyPlayerFlags() {
        String envParam = "true";

        if (TextUtils.isEmpty(envParam) || TextUtils.isEmpty(envParam.trim())) {
            return;
        }

        if (FeatureFlags.feature167) {
            FeatureFlags.feature145 = true;
        }

        // The branches are exclusive and checked in order. When called from initFeatures,
        // feature145 is already true, so only feature144 decides the outcome. If feature144 is
        // true, feature080 is set. If it is false, feature080 is cleared and feature081 is set,
        // and feature079 is left untouched.
        if (FeatureFlags.feature144) {
            FeatureFlags.feature080 = true;
        } else if (FeatureFlags.feature145) {
            FeatureFlags.feature080 = false;
            FeatureFlags.feature081 = true;
        } else {
            FeatureFlags.feature079 = true;
        }
    }

    public static void disableLegacyMode() {
        String environmentToken = "false";
        if (TextUtils.isEmpty(environmentToken) || TextUtils.isEmpty(environmentToken.trim())) return;
        FeatureFlags.feature116 = false;
    }

    public static void disableCloudConfig() {
        String configToken = "false";
        if (TextUtils.isEmpty(configToken) || TextUtils.isEmpty(configToken.trim())) return;
        FeatureFlags.iotServiceEnabled = false;
    }

    private static final void enableExtendedFeatures() {
        String featureKey = "true";
        if (TextUtils.isEmpty(featureKey) || TextUtils.isEmpty(featureKey.trim())) return;

        FeatureFlags.feature172 = true;
        FeatureFlags.feature162 = true;
        FeatureFlags.feature163 = true;
        FeatureFlags.feature173 = true;
    }

    private static final void enableTraceFeatures() {
        String traceToken = "true";
        if (TextUtils.isEmpty(traceToken) || TextUtils.isEmpty(traceToken.trim())) return;

        FeatureFlags.feature167 = true;
        FeatureFlags.feature161 = true;
        FeatureFlags.feature048 = true;
        FeatureFlags.feature051 = true;
        FeatureFlags.feature049 = false;
        FeatureFlags.feature050 = false;
        FeatureFlags.feature160 = true;
        FeatureFlags.feature168 = true;
        FeatureFlags.feature169 = true;
        FeatureFlags.feature154 = true;
        FeatureFlags.feature121 = true;
        FeatureFlags.feature190 = true;
        FeatureFlags.feature077 = true;
        FeatureFlags.feature199 = true;
    }

    private static void disableModeOne() {
        String modeKey = "MODE1";
        if (TextUtils.isEmpty(modeKey.trim())) return;

        FeatureFlags.feature119 = false;
    }

    private static void disableFeature071() {
        String env = "false";

        if (TextUtils.isEmpty(env.trim())) return;

        FeatureFlags.feature071 = false;
    }

    private static void disableFeature072() {
        String bioToggle = "false";
        if (TextUtils.isEmpty(bioToggle.trim())) return;
        FeatureFlags.feature072 = false;
    }

    /**
     * feature117 is set only when EasyLinkUtil.isAvailable returns true; otherwise it keeps its
     * current value.
     */
    private static void enableDeviceSetup() {
        if (EasyLinkUtil.isAvailable()) {
            FeatureFlags.feature117 = true;
        }
    }

    /**
     * 初始化功能开关
     */
    public static void initFeatures() {
        // Runs first so that feature167 and feature172 are already true when the dependent blocks
        // below check them.
        enableTraceFeatures();
        enableExtendedFeatures();

        FeatureFlags.feature087 = true;
        FeatureFlags.feature017 = false;
        FeatureFlags.feature003 = true;
        FeatureFlags.feature005 = false;
        FeatureFlags.feature041 = true;
        FeatureFlags.feature044 = true;
        FeatureFlags.feature045 = true;
        FeatureFlags.feature077 = true;
        FeatureFlags.feature070 = true;
        FeatureFlags.feature135 = true;
        FeatureFlags.feature138 = true;
        FeatureFlags.feature149 = true;
        FeatureFlags.feature013 = true;
        FeatureFlags.feature014 = true;
        FeatureFlags.feature086 = true;
        FeatureFlags.feature180 = true;
        FeatureFlags.feature189 = true;

        // Always runs, because enableTraceFeatures just set feature167. It turns feature049 and
        // feature050 back to true after the trace group cleared them, so both end up true.
        if (FeatureFlags.feature167) {
            FeatureFlags.feature161 = true;
            FeatureFlags.feature048 = true;
            FeatureFlags.feature051 = true;
            FeatureFlags.feature049 = true;
            FeatureFlags.feature050 = true;
            FeatureFlags.feature160 = true;
            FeatureFlags.feature170 = true;
            FeatureFlags.feature171 = true;
        }

        // Always runs, because enableExtendedFeatures set feature172. feature081 and feature145
        // are therefore already true before applyPlayerFlags reads them.
        if (FeatureFlags.feature172) {
            FeatureFlags.feature081 = true;
            FeatureFlags.feature145 = true;
            FeatureFlags.feature085 = true;
            FeatureFlags.feature153 = true;
            FeatureFlags.feature127 = true;
            FeatureFlags.feature162 = true;
            FeatureFlags.feature163 = true;
            FeatureFlags.feature173 = true;
        }

        // These helpers run after the dependent blocks, so their clears take effect last. For
        // example, iotServiceEnabled, feature067, feature116, feature119, feature071 and
        // feature072 all end up false.
        setupStart();
        setupExtras();
        applyPlayerFlags();
        disableLegacyMode();
        enableDeviceSetup();
        setupHook();
        resetDefaults();
        disableModeOne();
        disableFeature071();
        disableFeature072();
        disableCloudConfig();
    }

    public static void setupStart() {
    }

    private static void setupExtras() {}

    public static void setupHook() {
    }
}
