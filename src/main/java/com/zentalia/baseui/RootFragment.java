package com.zentalia.baseui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts a stack of pages in its own view; the last page added is shown.
 */
public class RootFragment extends Fragment {
    private final List<Fragment> pages = new ArrayList<>();
    private FrameLayout container;

    public void addFragment(Fragment page) {
        pages.add(page);
        if (container != null) {
            getChildFragmentManager().beginTransaction().replace(container.getId(), page).commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        container = new FrameLayout(inflater.getContext());
        container.setId(View.generateViewId());
        if (!pages.isEmpty()) {
            getChildFragmentManager().beginTransaction().replace(container.getId(), pages.get(pages.size() - 1)).commitAllowingStateLoss();
        }
        return container;
    }
}
