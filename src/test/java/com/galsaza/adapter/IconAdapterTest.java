/*
 * Checks that the default icon resource of two adapter kinds resolves to a real drawable under
 * Robolectric. One is a nested subclass of SwitchableIconAdapter and the other an anonymous
 * BaseIconAdapter. Both fill the four list methods with empty answers so they can be built, and
 * the test only reads getDefaultIconRes.
 */
package com.galsaza.adapter;

import android.view.View;
import android.view.ViewGroup;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class IconAdapterTest {

    /**
     * Subclass of SwitchableIconAdapter that holds no rows, so only its default icon resource is
     * exercised.
     */
    static class Icons extends SwitchableIconAdapter {
        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }

    @Test
    public void defaultIconLoads() {
        Context context = RuntimeEnvironment.getApplication();
        // Context.getDrawable throws if the id names no drawable, so a non-null result shows the
        // id resolves to a packaged resource.
        assertNotNull(context.getDrawable(new Icons().getDefaultIconRes()));
        // An anonymous subclass gives a plain BaseIconAdapter, so the base class's own default id
        // is checked as well as the switchable one.
        BaseIconAdapter base = new BaseIconAdapter() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }
        };
        assertNotNull(context.getDrawable(base.getDefaultIconRes()));
    }
}
