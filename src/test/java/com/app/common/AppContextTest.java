/*
 * Checks that AppContext.getSafeString returns "" while the static context is null, and the same
 * text as Context.getString and AppContext.getString once the context is set. An id with no string
 * behind it also gives "".
 */
package com.app.common;

import com.galsaza.AudioCastPro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {
    @After
    public void tearDown() {
        // Resets the static context so later tests start without it.
        AppContext.context = null;
    }

    @Test
    public void safeStringIsEmptyWithoutContextOrString() {
        AppContext.context = null;
        assertEquals("", AppContext.getSafeString(R.string.app_name));
        AppContext.context = RuntimeEnvironment.getApplication();
        assertEquals(AppContext.context.getString(R.string.app_name), AppContext.getSafeString(R.string.app_name));
        assertEquals(AppContext.getString(R.string.app_name), AppContext.getSafeString(R.string.app_name));
        // An id with no string resource gives "" rather than an exception.
        assertEquals("", AppContext.getSafeString(0x7f7f0001));
    }
}
