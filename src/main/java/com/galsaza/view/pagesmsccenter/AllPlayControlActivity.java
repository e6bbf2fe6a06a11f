package com.galsaza.view.pagesmsccenter;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

/**
 * Full-screen play control: hosts the play control page.
 */
public class AllPlayControlActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(View.generateViewId());
        setContentView(content);
        NewPlayControlFragment fragment = new NewPlayControlFragment();
        fragment.setCollapsed(false);
        getSupportFragmentManager().beginTransaction().add(content.getId(), fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        NewPlayControlFragment.isCollapsed = true;
        super.onDestroy();
    }
}
