/*
 * Checks the two sources of the WPS key hint in WpsAnimationHelper. The numbered tip frames come
 * from the skin's resources and become a frame animation. The model set by setDeviceModel selects
 * its own frames and hint text, which the BUSH model has and the A31 model lacks.
 */
package com.galsaza.utils.wps;

import com.galsaza.AudioCastPro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The WPS key hint of the setup: the skin's numbered frames, and the BUSH model's own. */
@RunWith(RobolectricTestRunner.class)
public class WpsAnimationHelperTest {

    @Test
    public void numberedTipFramesAreLoadedUntilThreeAreMissing() {
        assertEquals(Arrays.asList(R.drawable.deviceaddflow_wpstips_001, R.drawable.deviceaddflow_wpstips_002,
                R.drawable.deviceaddflow_wpstips_003), WpsAnimationHelper.getWpsTipsResIds());
        assertEquals(3, WpsAnimationHelper.loadWpsTipsAnimation().getNumberOfFrames());
    }

    @Test
    public void theBushModelHasItsOwnFramesAndTextOthersNone() {
        // setDeviceModel is a static call, so the getters that follow answer for whichever model
        // was set last.
        WpsAnimationHelper.setDeviceModel("BUSH");
        assertEquals(3, WpsAnimationHelper.getAnimation().getNumberOfFrames());
        // getDuration(0) is the display time of the first frame, in milliseconds.
        assertEquals(600, WpsAnimationHelper.getAnimation().getDuration(0));
        assertTrue(WpsAnimationHelper.getWpsTipsText().startsWith("Press the WPS key"));

        // A31 has no frames or text of its own, so both getters give null.
        WpsAnimationHelper.setDeviceModel("A31");
        assertNull(WpsAnimationHelper.getAnimation());
        assertNull(WpsAnimationHelper.getWpsTipsText());
    }
}
