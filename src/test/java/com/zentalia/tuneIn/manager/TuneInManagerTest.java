/*
 * Checks that TuneInManager.init stores the given listener and installs an account listener in
 * TuneInConfig that forwards a page's account notices to it. The TuneInListener is a dynamic proxy
 * recording each method name with the simple class name of its first argument, so no hand-written
 * implementation is needed. tearDown clears both static fields so they do not reach other tests.
 */
package com.zentalia.tuneIn.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.zentalia.tuneIn.external.callback.TuneInListener;
import com.zentalia.tuneIn.util.TuneInConfig;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TuneInManagerTest {
    private final List<String> calls = new ArrayList<String>();

    @After
    public void tearDown() {
        TuneInConfig.accountListener = null;
        TuneInManager.listener = null;
    }

    @Test
    public void initRoutesThePagesAccountNoticesToTheListener() {
        TuneInListener listener = (TuneInListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{TuneInListener.class}, (proxy, method, args) -> {
                    // args[0] is the activity passed on; its class name shows the page itself was
                    // handed over.
                    calls.add(method.getName() + ":" + args[0].getClass().getSimpleName());
                    return null;
                });
        TuneInManager.init(RuntimeEnvironment.getApplication(), listener);
        assertSame(listener, TuneInManager.listener);

        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).create().get();
        TuneInConfig.accountListener.onAccountChanged(page);
        TuneInConfig.accountListener.onAccountLogout(page);
        // A host that is no FragmentActivity cannot take the app's dialogs: nothing is passed on.
        TuneInConfig.accountListener.onAccountChanged(Robolectric.buildActivity(Activity.class).create().get());

        // Logout arrives as onAccountLoggedOut, and the plain Activity call left no entry.
        assertEquals("[onAccountChanged:FragmentActivity, onAccountLoggedOut:FragmentActivity]", calls.toString());
    }
}
