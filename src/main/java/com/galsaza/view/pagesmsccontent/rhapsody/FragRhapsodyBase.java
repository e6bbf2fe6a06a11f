package com.galsaza.view.pagesmsccontent.rhapsody;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PTRListView;

/**
 * Base of the Rhapsody (Napster) pages: the page's root view, its grid or list, and the page
 * changes inside the activity's container.
 */
public abstract class FragRhapsodyBase extends Fragment {
    protected View rootView;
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

    public abstract void restoreTabState();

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
}
