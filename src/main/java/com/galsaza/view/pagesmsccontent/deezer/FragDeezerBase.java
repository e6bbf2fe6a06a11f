package com.galsaza.view.pagesmsccontent.deezer;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.Observable;
import java.util.Observer;

/**
 * Base of the Deezer pages: page changes inside the activity's container, and the menu messages
 * the pages watch.
 */
public abstract class FragDeezerBase extends Fragment implements Observer {

    /**
     * Puts the fragment in the container in place of the page shown there; with addToBackStack,
     * back returns to that page.
     */
    public static void replaceFragment(FragmentActivity activity, int containerId, Fragment fragment,
                                       boolean addToBackStack) {
        if (activity == null)
            return;
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment);
        if (addToBackStack)
            ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void update(Observable observable, Object data) {
    }
}
