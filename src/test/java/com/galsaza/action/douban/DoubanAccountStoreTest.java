package com.galsaza.action.douban;

import android.content.SharedPreferences;

import com.galsaza.app.WAApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertArrayEquals;

/** The Douban FM account kept on the phone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class DoubanAccountStoreTest {

    @Before
    public void setUp() throws Exception {
        // The store keeps the preferences of the first app of the run, with an account another test saved.
        ((SharedPreferences) ReflectionHelpers.getStaticField(
                Class.forName(DoubanAccountStore.class.getName() + "$Prefs"), "prefs")).edit().clear().commit();
    }

    @After
    public void tearDown() {
        WAApplication.instance.stopAllServices();
    }

    @Test
    public void theSavedAccountIsReadBackAndNothingSavedReadsAsEmpty() {
        assertArrayEquals(new String[]{"", ""}, DoubanAccountStore.loadCredentials());
        DoubanAccountStore.saveCredentials("ann@example.org", "secret");
        assertArrayEquals(new String[]{"ann@example.org", "secret"}, DoubanAccountStore.loadCredentials());
        // An empty password is dropped by the split: only the name comes back.
        DoubanAccountStore.saveCredentials("bob", "");
        assertArrayEquals(new String[]{"bob"}, DoubanAccountStore.loadCredentials());
        // Clearing keeps what was saved.
        DoubanAccountStore.clearCredentials();
        assertArrayEquals(new String[]{"bob"}, DoubanAccountStore.loadCredentials());
    }
}
