package com.galsaza.view.pagesmsccontent.rhapsody;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PTRListView;

/**
 * Base of the Rhapsody (Napster) pages: the page's root view, its grid or list, and the page
 * changes inside the activity's container.
 */
public abstract class FragRhapsodyBase extends Fragment {
    protected View rootView;
    /** The root view under the name some pages give it. */
    protected View clickListener;
    protected PTRGridView gridView;
    protected PTRListView listView;
    protected Resources resources;
    /** The pages were opened to pick alarm music: a track tap picks it instead of playing. */
    protected static boolean alarmSelectMode = false;

    public static void setAlarmMode(boolean alarmMode) {
        alarmSelectMode = alarmMode;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        resources = context.getResources();
    }

    public abstract void initViews();

    public abstract void bindListeners();

    /** Puts the page's tabs back as they were; pages without tabs have nothing to restore. */
    public void restoreTabState() {
    }

    /** Work once the page's views are built and bound. */
    public void afterCreate() {
    }

    /**
     * Shows the loading dialog with text (or takes it down); it goes by itself after timeoutMs.
     */
    public void showLoading(String text, boolean show, int timeoutMs) {
        WAApplication.instance.showLoadingWithTimeout(getActivity(), show, text, timeoutMs);
    }

    /**
     * Common set-up of a page's root view; the Rhapsody pages need none beyond their own views.
     */
    public void initPageView(View view) {
    }

    /**
     * Puts the fragment in the container in place of the page shown there; with addToBackStack,
     * back returns to that page.
     */
    public static void replaceFragment(FragmentActivity activity, int containerId, Fragment fragment,
                                       boolean addToBackStack) {
        if (activity == null)
            return;
        androidx.fragment.app.FragmentTransaction ft = activity.getSupportFragmentManager()
                .beginTransaction().replace(containerId, fragment);
        if (addToBackStack)
            ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /** Shows the fragment in the container, as FragmentNavigator.showFragment does. */
    public static void showFragment(FragmentActivity activity, int containerId, Fragment fragment,
                                    boolean addToBackStack) {
        FragmentNavigator.showFragment(activity, containerId, fragment, addToBackStack);
    }
}
