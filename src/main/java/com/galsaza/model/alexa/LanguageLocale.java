/*
 * Maps an Alexa locale code such as "en-US" to a localized language name and a "change your device
 * language" prompt, both looked up through SkinStrings. The constructor fills all three public
 * fields from one code, so displayName and languagePrompt come from the same lookup that
 * localeCode names. getShortLanguageName gives shorter labels for the two English locales it names
 * and otherwise reuses getLanguageName, unless both FeatureFlags restrictions are on.
 */
package com.galsaza.model.alexa;

import com.skin.SkinStrings;
import config.FeatureFlags;

public class LanguageLocale {
    public String displayName = "";
    public String localeCode = "";
    public String languagePrompt = "";

    /**
     * A code not matched in getLanguageName leaves displayName empty and fills the prompt with an
     * empty name; a null code throws at the first locale.equals call.
     */
    public LanguageLocale(String localeCode) {
        this.displayName = getLanguageName(localeCode);
        this.localeCode = localeCode;
        this.languagePrompt = getLanguagePrompt(localeCode);
    }

    /**
     * The skin string is a format pattern whose one placeholder takes the language name, so for
     * "fr-FR" the result is that pattern with the French label filled in.
     */
    public static String getLanguagePrompt(String locale) {
        String languageName = getLanguageName(locale);
        return String.format(SkinStrings.getString("adddevice_Would_you_like_to_change_your_device_language_to_____"), new Object[]{languageName});
    }

    /**
     * Matches are exact and case-sensitive, so "en-us" falls through to the empty string; each
     * recognised code returns its own skin string.
     */
    public static String getLanguageName(String locale) {
        if (locale.equals("en-US")) {
            return SkinStrings.getString("alexa_English__United_States_");
        }
        if (locale.equals("en-GB")) {
            return SkinStrings.getString("alexa_English_United_Kingdom_Ireland_");
        }
        if (locale.equals("de-DE")) {
            return SkinStrings.getString("alexa_Deutsch_Deutschland__sterreich_");
        }
        if (locale.equals("en-CA")) {
            return SkinStrings.getString("alexa_Canada");
        }
        if (locale.equals("ja-JP")) {
            return SkinStrings.getString("adddevice_Japanese");
        }
        if (locale.equals("en-IN")) {
            return SkinStrings.getString("alexa_English__India_");
        }
        if (locale.equals("en-AU")) {
            return SkinStrings.getString("alexa_English_Australia_New_Zealand_");
        }
        if (locale.equals("fr-FR")) {
            return SkinStrings.getString("content_French");
        }
        if (locale.equals("it-IT")) {
            return SkinStrings.getString("devicelist_Italian");
        }
        if (locale.equals("es-MX")) {
            return SkinStrings.getString("devicelist_Spanish__MS_");
        }
        if (locale.equals("es-ES")) {
            return SkinStrings.getString("devicelist_Spanish");
        }
        if (locale.equals("fr-CA")) {
            return SkinStrings.getString("devicelist_French__CA_");
        }
        if (locale.equals("pt-BR")) {
            return SkinStrings.getString("Brazil");
        }
        if (locale.equals("es-US")) {
            return SkinStrings.getString("Espa\u00f1ol (United States)");
        }
        if (locale.equals("hi-IN")) {
            return SkinStrings.getString("NewDeviceList_Hindi__India_");
        }
        return "";
    }

    public static String getShortLanguageName(String locale) {
        // When both alexaUsOnly and alexaEnglishOnly are set, every locale, known or not, is
        // labelled US English; if either is off, en-US and en-GB get short labels and the rest get
        // the full name.
        if (!FeatureFlags.alexaUsOnly || !FeatureFlags.alexaEnglishOnly) {
            return locale.equals("en-US") ? SkinStrings.getString("alexa_English_US_") : locale.equals("en-GB") ? SkinStrings.getString("alexa_English_UK_IE_") : getLanguageName(locale);
        } else {
            return SkinStrings.getString("alexa_English_US_");
        }
    }
}
