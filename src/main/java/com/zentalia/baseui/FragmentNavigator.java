package com.zentalia.baseui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

/**
 * Moves between the pages of a music service inside one container.
 */
public class FragmentNavigator {
    /**
     * Shows the page in the container of the current one, which is hidden under it; with
     * addToBackStack, back returns to the current page.
     */
    public static void pushFragment(Fragment current, Fragment page, boolean addToBackStack) {
        FragmentTransaction transaction = current.getFragmentManager().beginTransaction();
        transaction.hide(current);
        transaction.add(current.getId(), page);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Puts the fragment in the activity's container in place of what it shows.
     */
    public static void show(FragmentActivity activity, Fragment fragment, int containerId, boolean addToBackStack) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }
}
