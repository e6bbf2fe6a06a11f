/*
 * Tests two static lookups of AmazonLanguageProvider: the drawable id chosen for a device from its
 * project name, and the list of locales offered. Expected ids are resolved by resource name with
 * getIdentifier, so a missing image compares as 0. Four static FeatureFlags affect these results,
 * and tearDown turns all four off again.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.alexa.LanguageLocale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import config.FeatureFlags;

import static org.junit.Assert.assertEquals;

/** The device image and the locales the Alexa pages offer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class AmazonLanguageProviderTest {

    @After
    public void tearDown() {
        FeatureFlags.easyLinkImageEnabled = false;
        FeatureFlags.easyLinkImageAllowed = false;
        FeatureFlags.singleLocaleMode = false;
        FeatureFlags.singleLocaleAllowed = false;
        WAApplication.instance.stopAllServices();
    }

    /**
     * Sets the same project on the item and on its devStatus, so the expectation holds whichever
     * of the two the provider reads.
     */
    private static DeviceItem device(String project) {
        DeviceItem item = new DeviceItem();
        item.project = project;
        item.devStatus = new DeviceProperty();
        item.devStatus.project = project;
        return item;
    }

    private static int drawable(String name) {
        // getIdentifier returns 0 when the app package has no drawable of that name.
        return WAApplication.instance.getResources().getIdentifier(name, "drawable", WAApplication.instance.getPackageName());
    }

    @Test
    public void deviceImageFollowsTheProjectPrefixThenTheEasyLinkImage() {
        assertEquals(drawable("alexa_anim_far_1"), AmazonLanguageProvider.getDeviceImageId(device("808XL_V2")));
        assertEquals(drawable("alexa_gif_dida"), AmazonLanguageProvider.getDeviceImageId(device("DIDA_MINI")));
        // The prefix check is case-sensitive: DiDa_PRO is not DIDA.
        assertEquals(drawable("alexa_gif_didapro"), AmazonLanguageProvider.getDeviceImageId(device("DiDa_PRO_2")));
        // A null device gives 0, meaning no image.
        assertEquals(0, AmazonLanguageProvider.getDeviceImageId(null));

        // Another project has the easy-link image only with both switches on.
        assertEquals(drawable("alexa_gif_md3119"), AmazonLanguageProvider.getDeviceImageId(device("MD-3119")));
        DeviceItem other = device("MD_3119X");
        // With both easy-link flags still off by default, this project gets no image.
        assertEquals(0, AmazonLanguageProvider.getDeviceImageId(other));
        FeatureFlags.easyLinkImageEnabled = true;
        FeatureFlags.easyLinkImageAllowed = true;
        // Both project fields change to MD_3119, which with the two flags on is expected to map to
        // the same drawable as MD-3119 above.
        other.project = "MD_3119";
        other.devStatus.project = "MD_3119";
        assertEquals(drawable("alexa_gif_md3119"), AmazonLanguageProvider.getDeviceImageId(other));
        // No image of that name: none.
        assertEquals(0, AmazonLanguageProvider.getDeviceImageId(device("Unknown_1")));
    }

    @Test
    public void localesStartWithUsEnglishAndSingleLocaleModeKeepsOnlyIt() {
        List<String> codes = new ArrayList<>();
        for (LanguageLocale locale : AmazonLanguageProvider.getLocales()) {
            codes.add(locale.localeCode);
        }
        assertEquals(java.util.Arrays.asList("en-US", "en-GB", "de-DE"), codes);
        // One flag alone changes nothing; the list shrinks to en-US only once both
        // singleLocaleMode and singleLocaleAllowed are on.
        FeatureFlags.singleLocaleMode = true;
        assertEquals(3, AmazonLanguageProvider.getLocales().size());
        FeatureFlags.singleLocaleAllowed = true;
        List<LanguageLocale> only = AmazonLanguageProvider.getLocales();
        assertEquals(1, only.size());
        assertEquals("en-US", only.get(0).localeCode);
    }
}
