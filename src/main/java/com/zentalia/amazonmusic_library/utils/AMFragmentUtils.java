/*
 * Gives FragmentUtils.showFragment two more names that take the same arguments in the same order
 * and do nothing else.
 */
package com.zentalia.amazonmusic_library.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * FragmentUtils under the names the app's pages call.
 */
public class AMFragmentUtils extends FragmentUtils {

    /**
     * Like replaceFragment, this does nothing when the activity is null or finishing.
     */
    public static void replace(FragmentActivity activity, int containerId, Fragment fragment, boolean addToBackStack) {
        showFragment(activity, containerId, fragment, addToBackStack);
    }

    public static void replaceFragment(FragmentActivity activity, int containerId, Fragment fragment, boolean addToBackStack) {
        showFragment(activity, containerId, fragment, addToBackStack);
    }
}
