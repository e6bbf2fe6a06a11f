/*
 * Checks how LanguageLocale maps a locale code to a display name, a short name and a prompt
 * sentence built around the display name. Lookups need the exact code: a different case or an
 * unknown code gives an empty name. The short name also depends on two FeatureFlags statics, which
 * resetFlags clears after each test because they are shared across the process.
 */
package com.galsaza.model.alexa;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import config.FeatureFlags;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LanguageLocaleTest {

    @After
    public void resetFlags() {
        FeatureFlags.alexaUsOnly = false;
        FeatureFlags.alexaEnglishOnly = false;
    }

    @Test
    public void localePairsCodeWithItsSkinNameAndPrompt() {
        LanguageLocale locale = new LanguageLocale("de-DE");
        assertEquals("de-DE", locale.localeCode);
        assertEquals("Deutsch (Deutschland/Österreich)", locale.displayName);
        assertEquals("Would you like to change your device language to Deutsch (Deutschland/Österreich)?", locale.languagePrompt);
    }

    @Test
    public void namesMatchExactCodesOnly() {
        assertEquals("English (United States)", LanguageLocale.getLanguageName("en-US"));
        // Keys that name no skin string show as they are.
        assertEquals("Brazil", LanguageLocale.getLanguageName("pt-BR"));
        // Lower-case en-us is not a key, so the name is empty; likewise an unknown code leaves
        // nothing before the question mark in the prompt.
        assertEquals("", LanguageLocale.getLanguageName("en-us"));
        assertEquals("Would you like to change your device language to ?", new LanguageLocale("xx-XX").languagePrompt);
    }

    @Test(expected = NullPointerException.class)
    public void nullCodeThrows() {
        new LanguageLocale(null);
    }

    @Test
    public void shortNamesFollowBothFlags() {
        assertEquals("English (US)", LanguageLocale.getShortLanguageName("en-US"));
        assertEquals("English (UK/IE)", LanguageLocale.getShortLanguageName("en-GB"));
        assertEquals("Italiano", LanguageLocale.getShortLanguageName("it-IT"));
        FeatureFlags.alexaUsOnly = true;
        // alexaUsOnly alone leaves the short name unchanged.
        assertEquals("Italiano", LanguageLocale.getShortLanguageName("it-IT"));
        FeatureFlags.alexaEnglishOnly = true;
        // With alexaEnglishOnly also set, it-IT becomes the US English short name.
        assertEquals("English (US)", LanguageLocale.getShortLanguageName("it-IT"));
    }
}
