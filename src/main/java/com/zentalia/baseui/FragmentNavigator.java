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

    /** The same as pushFragment. */
    public static void addAndHide(Fragment current, Fragment page, boolean addToBackStack) {
        pushFragment(current, page, addToBackStack);
    }

    /**
     * Puts the root fragment in the activity's container unless it is there already.
     */
    public static void checkAppend(FragmentActivity activity, RootFragment root, int containerId, boolean addToBackStack) {
        if (activity == null || root.isAdded()) {
            return;
        }
        show(activity, root, containerId, addToBackStack);
    }

    /** Back from the fragment's page to the one under it. */
    public static void popBack(Fragment fragment) {
        if (fragment != null && fragment.getFragmentManager() != null) {
            fragment.getFragmentManager().popBackStack();
        }
    }
}
