package com.zentalia.baseui;

import androidx.fragment.app.Fragment;

/**
 * Moves between pages of the music-service screens.
 */
public class FragmentRouter {
    /** Opens the page on top of from (see FragmentHelper.addFragment). */
    public static void replace(Fragment from, BaseFragment page, boolean addToBackStack) {
        FragmentHelper.addFragment(from, page, addToBackStack);
    }

    /** Leaves from: its RootFragment drops its top page, else from's manager goes back. */
    public static void goBack(Fragment from) {
        RootFragment root = RootFragment.of(from);
        if (root != null && root.popFragment()) {
            return;
        }
        from.requireFragmentManager().popBackStack();
    }
}
