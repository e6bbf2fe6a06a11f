/*
 * Holds the app's palette as mutable static color ints that UI code reads directly. The values are
 * seeded at class load from the application's resources and a few literal hex strings, then
 * rewritten in place by applyThemeColors. That entry point runs applyBaseColors, then at most one
 * of applyLightColors or applyDarkColors, then applyGreenAccentColors, so a later step overrides
 * any field an earlier one set. Which steps run, and which branches inside them apply, depends on
 * FeatureFlags values read at call time. No step restores the initializer values, so a field that
 * a path leaves untouched keeps whatever the last call or the initializer stored.
 */
package config;

import android.content.res.Resources;
import android.graphics.Color;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;

/**
 * Theme color palette, adjusted per theme by {@link #applyThemeColors()}.
 */
public class ThemeColors {

    /**
     * Fetched during class initialization, so WAApplication.instance must already be set when any
     * ThemeColors member is first touched. A null instance throws here, the class fails to
     * initialize, and every later access to it fails too. Java runs static initializers in textual
     * order, so this field must stay above every field that reads it.
     */
    private static Resources resources = WAApplication.instance.getResources();

    /**
     * Together these initializers form the palette used if applyThemeColors is never called. They
     * are also the only value a field ever gets on paths that skip it: textColorPrimary, for
     * example, is reassigned only by applyLightColors.
     */
    public static int primaryColor = resources.getColor(R.color.color_03b18c);
    public static int contentBgColor = resources.getColor(R.color.content_bg);
    public static int textColorPrimary = resources.getColor(R.color.white);
    public static int textColorSecondary = resources.getColor(R.color.white);
    public static int headerBgColor = resources.getColor(R.color.header_bg);
    public static int iconColor = resources.getColor(R.color.white);
    public static int grayColor = resources.getColor(R.color.gray);

    public static int tintColor = resources.getColor(R.color.white);

    public static int accentColor = resources.getColor(R.color.color_03b18c);
    public static int hintColor = resources.getColor(R.color.gray);
    public static int panelBgColor = resources.getColor(R.color.color_0A232a);
    public static int buttonTextColor = resources.getColor(R.color.white);
    public static int dividerColor = resources.getColor(R.color.color_14272d);
    public static int selectedColor = resources.getColor(R.color.color_03b18c);
    public static int titleTextColor = resources.getColor(R.color.white);
    public static int subtitleColor = resources.getColor(R.color.gray);

    public static int highlightColor = resources.getColor(R.color.color_03b18c);

    public static int progressColor = resources.getColor(R.color.color_406C63);
    public static int volumeTrackColor = resources.getColor(R.color.vol_gray);

    public static int toolbarTextColor = resources.getColor(R.color.white);
    public static int menuTextColor = resources.getColor(R.color.white);
    public static int switchOnColor = resources.getColor(R.color.color_03b18c);
    public static int inactiveColor = resources.getColor(R.color.gray);
    public static int seekColor = resources.getColor(R.color.color_406C63);

    public static int listBgColor = resources.getColor(R.color.color_03b18c);

    public static int cardTextColor = resources.getColor(R.color.white);
    public static int cardBgColor = resources.getColor(R.color.white);

    public static int blackColor = resources.getColor(R.color.black);
    public static int borderColor = resources.getColor(R.color.gray);

    public static int buttonBgColor = resources.getColor(R.color.white);

    public static int captionColor = resources.getColor(R.color.gray);
    public static int badgeColor = resources.getColor(R.color.white);

    public static int overlayBgColor = resources.getColor(R.color.color_0A232a);

    public static int popupTextColor = resources.getColor(R.color.white);

    public static int linkColor = resources.getColor(R.color.color_03b18c);
    public static int linkAltColor = resources.getColor(R.color.color_03b18c);
    public static int separatorColor = resources.getColor(R.color.gray);

    static {
        // looked up without being stored
        resources.getColor(R.color.color_acacac);
        resources.getColor(R.color.color_1e87f6);
        resources.getColor(R.color.white);
        resources.getColor(R.color.gray);
    }

    public static int shadowColor = resources.getColor(R.color.color_4dffffff);

    public static int sideMenuTextColor = resources.getColor(R.color.white);
    public static int sideMenuIconColor = resources.getColor(R.color.white);
    public static int sideMenuActiveColor = resources.getColor(R.color.color_03b18c);
    public static int sideMenuGrayColor = resources.getColor(R.color.gray);

    /**
     * Color.parseColor accepts #RRGGBB or #AARRGGBB and throws IllegalArgumentException on a
     * malformed string; a failure here would abort class initialization just like a missing
     * resource.
     */
    public static int shadowTopColor = Color.parseColor("#B2003240");
    public static int shadowBottomColor = Color.parseColor("#B2003240");

    public static int backdropColor = Color.parseColor("#054351");
    public static int lightTextColor = Color.parseColor("#ffffff");

    public static int pageBgColorA = Color.parseColor("#052B30");
    public static int pageBgColorB = Color.parseColor("#021F23");
    public static int pageBgColorC = Color.parseColor("#031419");
    /**
     * The six row colors start equal. applyDarkColors later splits them, setting A to C always and
     * D to F only under alternateStyle.
     */
    public static int rowBgColorA = Color.parseColor("#08242B");
    public static int rowBgColorB = Color.parseColor("#08242B");
    public static int rowBgColorC = Color.parseColor("#08242B");
    public static int rowBgColorD = Color.parseColor("#08242B");
    public static int rowBgColorE = Color.parseColor("#08242B");
    public static int rowBgColorF = Color.parseColor("#08242B");
    public static int subHeaderColor = resources.getColor(R.color.white);
    public static int sectionColor = resources.getColor(R.color.color_03b18c);
    public static int inputBgColor = Color.parseColor("#B3B5B7");
    public static int disabledColor = Color.parseColor("#092128");
    /**
     * With no initializer both start as 0, which Android reads as fully transparent. They stay 0
     * until applyDarkColors or applyGreenAccentColors runs, or customGlowColors is set.
     */
    public static int glowColorA, glowColorB;


    // light theme setting
    private static void applyLightColors() {
        // Runs after applyBaseColors, so its switchOnColor, inactiveColor and menuTextColor
        // replace the base values, while seekColor keeps the base one. toolbarTextColor and the
        // side-menu text and icon colors stay white here even though most other text turns to
        // color_E5000000.
        contentBgColor = resources.getColor(R.color.white);
        primaryColor = resources.getColor(R.color.color_E5000000);
        iconColor = resources.getColor(R.color.color_E5000000);
        grayColor = resources.getColor(R.color.color_55000000);
        headerBgColor = resources.getColor(R.color.white);
        textColorSecondary = resources.getColor(R.color.color_E5000000);
        panelBgColor = resources.getColor(R.color.transparent);
        buttonTextColor = resources.getColor(R.color.color_E5000000);
        dividerColor = resources.getColor(R.color.white);
        selectedColor = resources.getColor(R.color.color_E5000000);
        titleTextColor = resources.getColor(R.color.color_E5000000);
        subtitleColor = resources.getColor(R.color.color_55000000);
        accentColor = resources.getColor(R.color.color_E5000000);
        hintColor = resources.getColor(R.color.color_666666);
        tintColor = resources.getColor(R.color.color_E5000000);
        cardTextColor = resources.getColor(R.color.color_E5000000);
        cardBgColor = resources.getColor(R.color.white);
        menuTextColor = resources.getColor(R.color.color_E5000000);
        switchOnColor = resources.getColor(R.color.color_E5000000);
        listBgColor = resources.getColor(R.color.transparent);
        inactiveColor = resources.getColor(R.color.color_666666);
        blackColor = resources.getColor(R.color.color_E5000000);
        borderColor = resources.getColor(R.color.color_666666);
        textColorPrimary = resources.getColor(R.color.color_E5000000);
        buttonBgColor = resources.getColor(R.color.color_E5000000);
        captionColor = resources.getColor(R.color.color_55000000);
        overlayBgColor = resources.getColor(R.color.transparent);
        popupTextColor = resources.getColor(R.color.color_E5000000);
        linkColor = resources.getColor(R.color.color_E5000000);
        linkAltColor = resources.getColor(R.color.color_E5000000);
        highlightColor = resources.getColor(R.color.color_E5000000);
        progressColor = resources.getColor(R.color.color_55000000);
        toolbarTextColor = resources.getColor(R.color.white);
        sideMenuTextColor = resources.getColor(R.color.white);
        sideMenuIconColor = resources.getColor(R.color.white);
        sideMenuActiveColor = resources.getColor(R.color.color_E5000000);
        sideMenuGrayColor = resources.getColor(R.color.gray);
        backdropColor = resources.getColor(R.color.color_55000000);

        // Restores transparent content and card backgrounds that the unconditional assignments
        // above had just set to white. Page and row colors change only on this branch, so without
        // alternateStyle they keep their earlier values.
        if (FeatureFlags.alternateStyle) {
            contentBgColor = resources.getColor(R.color.transparent);
            cardBgColor = resources.getColor(R.color.transparent);
            pageBgColorA = resources.getColor(R.color.color_E5000000);
            pageBgColorB = resources.getColor(R.color.color_E5000000);
            pageBgColorC = resources.getColor(R.color.color_E5000000);
            rowBgColorA = resources.getColor(R.color.white);
            rowBgColorB = resources.getColor(R.color.white);
            rowBgColorC = resources.getColor(R.color.white);
            rowBgColorD = resources.getColor(R.color.white);
            rowBgColorE = resources.getColor(R.color.white);
            rowBgColorF = resources.getColor(R.color.white);
            subHeaderColor = resources.getColor(R.color.color_666666);
            sectionColor = resources.getColor(R.color.white);
        }

        // Replaces the glow pair that applyBaseColors sets for the same flag, so on the light path
        // the base glow values never survive.
        if (FeatureFlags.customGlowColors) {
            glowColorA = resources.getColor(R.color.color_E5000000);
            glowColorB = resources.getColor(R.color.color_E5000000);
        }
    }

    // green accent theme setting
    private static void applyGreenAccentColors() {
        // Runs last in applyThemeColors, so every field it assigns wins over base, light or dark
        // values. Fields it skips, such as textColorPrimary or iconColor, keep the light or dark
        // result. One parsed value feeds all the accent-like fields, so within a call they always
        // match.
        int bgThemeOrange = Color.parseColor("#7FBC42");
        switchOnColor = bgThemeOrange;
        accentColor = bgThemeOrange;
        selectedColor = bgThemeOrange;
        blackColor = resources.getColor(R.color.color_E5000000);

        // theme primary color
        linkColor = bgThemeOrange;
        primaryColor = bgThemeOrange;
        sideMenuActiveColor = bgThemeOrange;
        highlightColor = bgThemeOrange;
        progressColor = Color.parseColor("#dcdcdc");
        toolbarTextColor = Color.parseColor("#000000");
        shadowTopColor = Color.parseColor("#4F5583");
        shadowBottomColor = Color.WHITE;

        // These three, plus contentBgColor and cardBgColor below, become transparent with no flag
        // check. As a result, the alternateStyle backgrounds from applyBaseColors and the black
        // list and panel colors from applyDarkColors do not survive this step.
        headerBgColor = resources.getColor(R.color.transparent);
        listBgColor = resources.getColor(R.color.transparent);
        panelBgColor = resources.getColor(R.color.transparent);

        // link color
        linkColor = bgThemeOrange;
        linkAltColor = bgThemeOrange;

        // glow color
        glowColorA = bgThemeOrange;
        glowColorB = bgThemeOrange;

        // background
        contentBgColor = resources.getColor(R.color.transparent);
        cardBgColor = resources.getColor(R.color.transparent);

        // Unlike the light and dark steps, page and row backgrounds are set here without checking
        // alternateStyle, so all six rows end up white whatever the earlier steps chose.
        pageBgColorA = Color.parseColor("#F2F2F7");
        pageBgColorB = Color.parseColor("#F2F2F7");
        pageBgColorC = Color.parseColor("#F2F2F7");
        rowBgColorA = resources.getColor(R.color.white);
        rowBgColorB = resources.getColor(R.color.white);
        rowBgColorC = resources.getColor(R.color.white);
        rowBgColorD = resources.getColor(R.color.white);
        rowBgColorE = resources.getColor(R.color.white);
        rowBgColorF = resources.getColor(R.color.white);
        subHeaderColor = resources.getColor(R.color.color_666666);
        sectionColor = bgThemeOrange;
        disabledColor = Color.parseColor("#3C3C43");
    }

    // base colors applied for every theme
    private static void applyBaseColors() {
        // Always runs first, so everything here is a starting layer that later steps may
        // overwrite. When neither lightTheme nor darkTheme is set, it is the only step besides the
        // optional green accent. applyDarkColors repeats its first four assignments with identical
        // values.
        inactiveColor = resources.getColor(R.color.gray);
        switchOnColor = resources.getColor(R.color.color_50E0C0);
        menuTextColor = resources.getColor(R.color.white);
        seekColor = resources.getColor(R.color.color_406C63);
        // Light, dark and green accent each assign all seven of these fields without a flag check.
        // These values therefore last only when none of the three theme flags is set.
        if (FeatureFlags.alternateStyle) {
            contentBgColor = resources.getColor(R.color.transparent);
            listBgColor = resources.getColor(R.color.title_device_list);
            panelBgColor = resources.getColor(R.color.title_device_list);
            headerBgColor = resources.getColor(R.color.title_device_list);
            blackColor = resources.getColor(R.color.white);
            cardBgColor = resources.getColor(R.color.transparent);
            highlightColor = resources.getColor(R.color.color_01B28E);
        }
        // Dark always overwrites the glow pair, and light overwrites it under this same flag.
        // These values therefore last only when neither theme is selected and greenAccentTheme is
        // off.
        if (FeatureFlags.customGlowColors) {
            glowColorA = Color.parseColor("#2DFFD2");
            glowColorB = Color.parseColor("#1ABE82");
        }
    }

    // dark theme setting
    private static void applyDarkColors() {
        // Assigns its background, highlight and glow fields unconditionally, which undoes anything
        // applyBaseColors set under alternateStyle or customGlowColors before this method applies
        // its own alternateStyle set below.
        inactiveColor = resources.getColor(R.color.gray);
        switchOnColor = resources.getColor(R.color.color_50E0C0);
        menuTextColor = resources.getColor(R.color.white);
        seekColor = resources.getColor(R.color.color_406C63);
        contentBgColor = resources.getColor(R.color.content_bg);
        listBgColor = resources.getColor(R.color.color_0A232a);
        panelBgColor = resources.getColor(R.color.color_0A232a);
        headerBgColor = resources.getColor(R.color.color_0A232a);
        blackColor = resources.getColor(R.color.black);
        cardBgColor = resources.getColor(R.color.white);
        highlightColor = resources.getColor(R.color.color_03b18c);
        glowColorA = resources.getColor(R.color.color_03b18c);
        glowColorB = resources.getColor(R.color.color_03b18c);

        // Assignments in this block override the unconditional ones above. For example,
        // highlightColor goes from color_03b18c to the parsed literal, and blackColor goes from
        // black to white.
        if (FeatureFlags.alternateStyle) {
            switchOnColor = Color.parseColor("#49b473");
            accentColor = Color.parseColor("#49b473");
            selectedColor = Color.parseColor("#49b473");
            blackColor = resources.getColor(R.color.white);

            // theme primary color
            linkColor = Color.parseColor("#49b473");
            primaryColor = Color.parseColor("#49b473");
            sideMenuActiveColor = Color.parseColor("#49b473");
            highlightColor = Color.parseColor("#49b473");
            progressColor = Color.parseColor("#dcdcdc");
            toolbarTextColor = Color.parseColor("#000000");
            subHeaderColor = Color.parseColor("#BFCBD9");
            sectionColor = Color.parseColor("#49b473");

            shadowTopColor = Color.parseColor("#B2505050");
            shadowBottomColor = Color.parseColor("#B2505050");

            // Without alternateStyle, the list and panel stay color_0A232a from above; with it,
            // both become black.
            listBgColor = resources.getColor(R.color.black);
            panelBgColor = resources.getColor(R.color.black);
            listBgColor = resources.getColor(R.color.black);
            cardBgColor = resources.getColor(R.color.transparent);

            // link color
            linkColor = Color.parseColor("#49b473");
            linkAltColor = Color.parseColor("#49b473");

            // glow color
            glowColorA = Color.parseColor("#49b473");
            glowColorB = Color.parseColor("#49b473");
            rowBgColorD = Color.parseColor("#080808");
            rowBgColorE = Color.parseColor("#080808");
            rowBgColorF = Color.parseColor("#1b3826");
        }
        // Rows A to C get the same literal whether or not alternateStyle is set, while D to F
        // change only inside the block above. Without alternateStyle those three keep the
        // initializer or whatever an earlier call stored.
        rowBgColorA = Color.parseColor("#2a2d31");
        rowBgColorB = Color.parseColor("#2a2d31");
        rowBgColorC =  Color.parseColor("#2a2d31");

    }

    /**
     * Call after the FeatureFlags values are final and before UI code reads the fields. Call it
     * again after changing flags, and note that views which already copied an int keep the old
     * color. Each call layers assignments over the current values and never resets to the
     * initializers.
     */
    public static void applyThemeColors() {
        applyBaseColors();

        // If both lightTheme and darkTheme are set, the else-if means only the light step runs.
        if (FeatureFlags.lightTheme) {
            applyLightColors();
        } else if (FeatureFlags.darkTheme) {
            applyDarkColors();
        }

        // For lightTheme plus greenAccentTheme, switchOnColor goes from color_50E0C0 in the base
        // step, to color_E5000000 in light, and finally to the green accent's parsed local value.
        if (FeatureFlags.greenAccentTheme) {
            applyGreenAccentColors();
        }
    }
}
