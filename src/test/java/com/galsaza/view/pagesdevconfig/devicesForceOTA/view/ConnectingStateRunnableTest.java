/*
 * Runs ConnectingStateRunnable on a plain Button. Connecting disables the button and leaves the
 * given background on it; the other state enables it again, and the text reads Connect both times.
 */
package com.galsaza.view.pagesdevconfig.devicesForceOTA.view;

import android.graphics.drawable.ColorDrawable;
import android.widget.Button;

import com.app.common.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConnectingStateRunnableTest {

    @Test
    public void disablesTheButtonOnlyWhileConnecting() {
        // AppContext.context is static, so it is set to the test application before any runnable
        // runs.
        AppContext.context = RuntimeEnvironment.getApplication();
        Button button = new Button(RuntimeEnvironment.getApplication());
        ColorDrawable background = new ColorDrawable(0xff00ff00);

        new ConnectingStateRunnable(button, background, true).run();
        assertFalse(button.isEnabled());
        assertSame(background, button.getBackground());
        assertEquals("Connect", button.getText().toString());

        // The same button and background are reused, so this run must undo the disabled state the
        // first run left.
        new ConnectingStateRunnable(button, background, false).run();
        assertTrue(button.isEnabled());
        assertEquals("Connect", button.getText().toString());
    }
}
