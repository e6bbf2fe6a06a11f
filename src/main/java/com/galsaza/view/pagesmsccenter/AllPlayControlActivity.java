/*
 * Hosts one NewPlayControlFragment in a FrameLayout that fills the screen. The page is marked
 * expanded while the activity lives and collapsed again when the activity is destroyed.
 */
package com.galsaza.view.pagesmsccenter;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

/**
 * Full-screen play control: hosts the play control page.
 */
public class AllPlayControlActivity extends FragmentActivity {
    private static final String STATE_CONTAINER_ID = "container_id";
    private int mContainerId = View.NO_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        // The container id is kept across recreation because the fragment manager puts the
        // restored fragment back under the id it had, and a fresh generateViewId could differ.
        mContainerId = savedInstanceState != null
                ? savedInstanceState.getInt(STATE_CONTAINER_ID, View.NO_ID) : View.NO_ID;
        if (mContainerId == View.NO_ID) {
            mContainerId = View.generateViewId();
        }
        content.setId(mContainerId);
        setContentView(content);
        NewPlayControlFragment fragment = savedInstanceState != null
                ? (NewPlayControlFragment) getSupportFragmentManager().findFragmentById(content.getId()) : null;
        boolean restored = fragment != null;
        // A restored fragment is already in the manager, so only a new one is added; adding it
        // again would show it twice.
        if (!restored) {
            fragment = new NewPlayControlFragment();
        }
        // isCollapsed is static, so it is set to false for a restored fragment too.
        fragment.setCollapsed(false);
        if (!restored) {
            getSupportFragmentManager().beginTransaction().add(content.getId(), fragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CONTAINER_ID, mContainerId);
    }

    @Override
    protected void onDestroy() {
        NewPlayControlFragment.isCollapsed = true;
        super.onDestroy();
    }
}
