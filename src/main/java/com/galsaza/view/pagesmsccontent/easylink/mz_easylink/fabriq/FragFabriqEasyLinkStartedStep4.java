package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq;

import androidx.fragment.app.Fragment;

/**
 * Last step of the Fabriq device setup. A forced firmware upgrade opened from this flow reports
 * back through the two flags: the user confirmed it, and the upgrade page was left.
 */
public class FragFabriqEasyLinkStartedStep4 extends Fragment {
    public static boolean forceUpgradeConfirmed = false;
    public static boolean forceUpgradeExited = false;
}
