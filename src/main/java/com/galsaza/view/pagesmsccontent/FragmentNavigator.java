package com.galsaza.view.pagesmsccontent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.galsaza.AudioCastPro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment changes of the music content pages. Pages shown with showFragment, addFragment,
 * navigate or pushFragment are the content; resetContent (or clearFragments) takes them all away
 * again. While a popup is shown over a page (onPopupShow until onPopupDismiss) the page counts as
 * covered. Between beginTransition and endTransition a page change is under way.
 */
public class FragmentNavigator {
    private static final List<Fragment> contentFragments = new ArrayList<>();
    private static Fragment popupOwner = null;
    private static boolean inTransition = false;

    /**
     * Puts the fragment into the container in place of what it holds. With addToBackStack the back
     * key brings the previous content back.
     */
    public static void replaceFragment(FragmentActivity activity, int containerId, Fragment fragment, boolean addToBackStack) {
        if (activity == null) {
            return;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Adds the fragment on top of what the container holds.
     */
    public static void addFragment(FragmentActivity activity, int containerId, Fragment fragment, boolean addToBackStack) {
        if (activity == null || fragment == null) {
            return;
        }
        // ContainerActivity hosts the pages in its own frame.
        if (activity.findViewById(containerId) == null && activity.findViewById(R.id.activity_container) != null) {
            containerId = R.id.activity_container;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
        track(fragment);
    }

    /**
     * Shows the fragment in the container: the fragments it holds are hidden under the new one.
     */
    public static void showFragment(FragmentActivity activity, int containerId, Fragment fragment, boolean addToBackStack) {
        if (activity == null || fragment == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment shown : manager.getFragments()) {
            if (shown != null && shown.getId() == containerId && !shown.isHidden()) {
                transaction.hide(shown);
            }
        }
        transaction.add(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
        track(fragment);
    }

    private static void track(final Fragment fragment) {
        contentFragments.add(fragment);
        fragment.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    contentFragments.remove(fragment);
                }
            }
        });
    }

    /** Opens a page over the current one; back returns to it when addToBackStack is set. */
    public static void navigate(FragmentActivity activity, int containerId, Fragment fragment, boolean addToBackStack) {
        showFragment(activity, containerId, fragment, addToBackStack);
    }

    public static void pushFragment(FragmentActivity activity, int containerId, Fragment fragment, boolean addToBackStack) {
        showFragment(activity, containerId, fragment, addToBackStack);
    }

    /**
     * Hides the page; it stays in the activity. A page opened over it on the back stack just before
     * takes it back when popped: the hidden page shows again.
     */
    public static void hideFragment(FragmentActivity activity, final Fragment fragment) {
        if (activity == null || fragment == null || !fragment.isAdded()) {
            return;
        }
        final FragmentManager manager = activity.getSupportFragmentManager();
        manager.executePendingTransactions();
        final int depth = manager.getBackStackEntryCount();
        manager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        manager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (manager.getBackStackEntryCount() < depth) {
                    manager.removeOnBackStackChangedListener(this);
                    if (fragment.isAdded()) {
                        manager.beginTransaction().show(fragment).commitAllowingStateLoss();
                    }
                }
            }
        });
    }

    /** Takes the page out of the activity. */
    public static void closeFragment(FragmentActivity activity, Fragment fragment) {
        if (activity == null || fragment == null || !fragment.isAdded()) {
            return;
        }
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        contentFragments.remove(fragment);
    }

    public static void clearFragments(FragmentActivity activity) {
        resetContent(activity);
    }

    /** Asks the content page of the activity to load again. */
    public static void refreshContent(FragmentActivity activity) {
        FragMenuContentCT.refreshContent(activity);
    }

    /** Forgets the content pages without touching the activity; used before a new service's root. */
    public static void clearBackStack() {
        contentFragments.clear();
    }

    public static void beginTransition(FragmentActivity activity) {
        inTransition = true;
    }

    public static void endTransition(FragmentActivity activity) {
        inTransition = false;
    }

    public static boolean isInTransition() {
        return inTransition;
    }

    /** A search page opens its menu over itself: it covers the page like a popup. */
    public static void openSearchMenu(FragmentActivity activity, Fragment fragment) {
        onPopupShow(activity, fragment);
    }

    /** The search menu is closed: the page title shows again. */
    public static void restoreTitle(FragmentActivity activity) {
        onPopupDismiss(activity);
    }

    public static void addPopupOverlay(FragmentActivity activity, Fragment fragment) {
        onPopupShow(activity, fragment);
    }

    public static void removePopupOverlay(FragmentActivity activity) {
        onPopupDismiss(activity);
    }

    public static void onPopupDismissed(FragmentActivity activity) {
        onPopupDismiss(activity);
    }

    /** Removes every content page shown through this navigator. */
    public static void resetContent(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment fragment : contentFragments) {
            if (fragment.getFragmentManager() == manager) {
                transaction.remove(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
        contentFragments.clear();
    }

    /** Closes the slide menu of the content page. */
    public static void resetMenu(FragmentActivity activity) {
        FragMenuContentCT.hideMenu(activity);
    }

    public static void onPopupShow(FragmentActivity activity, Fragment fragment) {
        popupOwner = fragment;
    }

    public static void onPopupDismiss(FragmentActivity activity) {
        popupOwner = null;
    }

    public static boolean isPopupShowing() {
        return popupOwner != null;
    }

    /** Back to the previous page of the back stack. */
    public static void popBackStack(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        activity.getSupportFragmentManager().popBackStack();
    }

    public static void goBack(FragmentActivity activity) {
        popBackStack(activity);
    }

    public static void popBack(FragmentActivity activity) {
        popBackStack(activity);
    }

    /** Forgets the pages and the popup this navigator tracks. */
    public static void reset() {
        contentFragments.clear();
        popupOwner = null;
        inTransition = false;
    }

    /** Empties the back stack at once. */
    public static void popAll(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStackImmediate(manager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /** Hides every page the activity shows over its tabs; the tab pages of its pager stay. */
    public static void hideAll(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment fragment : manager.getFragments()) {
            if (fragment != null && !(fragment.getView() != null && fragment.getView().getParent() instanceof ViewPager)) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }
}
