package com.galsaza.utils;

import com.galsaza.app.WAApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LanguageUtilsTest {
    private final Locale before = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(before);
    }

    private static String codes(Locale locale) {
        Locale.setDefault(locale);
        return LanguageUtils.getLanguageCode() + "/" + LanguageUtils.getIsoLanguageCode();
    }

    @Test
    // The started application keeps threads and singletons; its own sandbox (the instrumented
    // package only names it) keeps them away from the tests of single parts.
    @Config(application = WAApplication.class, instrumentedPackages = "com.galsaza.appstart", qualifiers = "de-rDE")
    public void appStartsInTheDeviceLanguageAndCurrentLanguageKeepsTheAppConfiguration() {
        // WAApplication's start logs the current language; the app runs in German.
        assertEquals("de", LanguageUtils.getCurrentLanguage());
        assertEquals("de/deu", codes(Locale.getDefault()));
        // The other checks follow the default locale at call time; the current language stays
        // with the application's resource configuration.
        assertEquals("tw/zht", codes(Locale.TAIWAN));
        assertEquals("de", LanguageUtils.getCurrentLanguage());
    }

    @Test
    public void chineseNeedsARegionAndUnlistedLanguagesFallBackToEnglish() {
        assertEquals("cn/zhs", codes(Locale.SIMPLIFIED_CHINESE));
        assertEquals("tw/zht", codes(new Locale("zh", "HK")));
        // Chinese with no or another region counts as neither variant.
        assertEquals("en/eng", codes(Locale.CHINESE));
        assertEquals("en/eng", codes(new Locale("zh", "SG")));
        assertFalse(LanguageUtils.isSimplifiedChinese());
        // Languages known to only one of the two lists.
        assertEquals("da/da", codes(new Locale("da", "DK")));
        assertEquals("en/spa", codes(new Locale("es", "ES")));
        assertEquals("en/no", codes(new Locale("no")));
        assertEquals("ko/kor", codes(Locale.KOREA));
        assertEquals("en/eng", codes(new Locale("tr", "TR")));
        assertTrue(codes(Locale.FRANCE).equals("fr/fra"));
    }
}
