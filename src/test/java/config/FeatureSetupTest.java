/*
 * Runs FeatureSetup.initFeatures, which writes the static fields of FeatureFlags, then checks the
 * values it leaves and the log tags that AppLogTagUtil lists from those fields. Each test calls
 * initFeatures first because the fields are static and shared, so neither test depends on the
 * other having run.
 */
package config;

import com.sdk.discovery.service.ResponseCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeatureSetupTest {

    @Test
    public void initFeaturesSettlesTheFlagsInItsOrder() {
        FeatureSetup.initFeatures();
        // The trace block turns 049 and 050 off, the feature167 block back on.
        assertTrue(FeatureFlags.feature049);
        assertTrue(FeatureFlags.feature050);
        // feature145 comes from the feature172 block, so the player flags take their second branch.
        assertFalse(FeatureFlags.feature080);
        assertTrue(FeatureFlags.feature081);
        assertFalse(FeatureFlags.feature079);
        assertFalse(FeatureFlags.iotServiceEnabled);
        assertFalse(FeatureFlags.feature116);
        assertTrue(FeatureFlags.storageDir.endsWith("/wm"));
    }

    @Test
    public void logTagsFollowTheFlags() {
        FeatureSetup.initFeatures();
        List<String> tags = AppLogTagUtil.getTagsList();
        assertEquals(AppLogTagUtil.LogTag, tags.get(0));
        assertFalse(tags.contains(AppLogTagUtil.IOT_SERVICE));
        assertFalse(tags.contains(AppLogTagUtil.JNI_IPERF_TAG));
        // ResponseCallback's own tags close the list as one block, in the same order and of the
        // same size.
        assertEquals(ResponseCallback.getLogTags(), tags.subList(tags.size() - ResponseCallback.getLogTags().size(), tags.size()));

        // The list is built again on each call, so setting the static flag makes IOT_SERVICE
        // appear; the flag is then set back to false, the value initFeatures left, because other
        // tests share it.
        FeatureFlags.iotServiceEnabled = true;
        assertTrue(AppLogTagUtil.getTagsList().contains(AppLogTagUtil.IOT_SERVICE));
        FeatureFlags.iotServiceEnabled = false;
    }
}
