package com.zentalia.baseui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

/**
 * Shows pages: a page in an activity's container, or a page on top of another.
 */
public class FragmentHelper {
    /** Puts the fragment into the activity's container, in place of what is there. */
    public static void replace(FragmentActivity activity, Fragment fragment, int containerId, boolean addToBackStack) {
        FragmentTransaction tx = activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment);
        if (addToBackStack) {
            tx.addToBackStack(null);
        }
        tx.commitAllowingStateLoss();
    }

    /**
     * Shows the page on top of from: in from's RootFragment when it stacks in one, else in
     * from's own container.
     */
    public static void addFragment(Fragment from, Fragment page, boolean addToBackStack) {
        RootFragment root = from instanceof RootFragment ? (RootFragment) from : RootFragment.of(from);
        if (root != null) {
            root.addFragment(page);
            return;
        }
        FragmentTransaction tx = from.requireFragmentManager().beginTransaction().replace(from.getId(), page);
        if (addToBackStack) {
            tx.addToBackStack(null);
        }
        tx.commitAllowingStateLoss();
    }
}
