package com.zentalia.baseui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts a stack of pages: the first page added is the bottom of the stack, each later one goes
 * on top and back takes it off. Pages added before the host is shown wait until it is.
 */
public class RootFragment extends BaseFragment {
    private final List<Fragment> pending = new ArrayList<>();
    private FrameLayout container;

    /** The RootFragment that holds the fragment, or null. */
    static RootFragment of(Fragment fragment) {
        Fragment parent = fragment == null ? null : fragment.getParentFragment();
        while (parent != null && !(parent instanceof RootFragment)) {
            parent = parent.getParentFragment();
        }
        return (RootFragment) parent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        container = new FrameLayout(inflater.getContext());
        container.setId(View.generateViewId());
        return container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<Fragment> waiting = new ArrayList<>(pending);
        pending.clear();
        for (Fragment page : waiting) {
            show(page);
        }
    }

    /** Makes page the only page: the stack is emptied and page shown as its first page. */
    public void setChildFragment(BaseFragment page) {
        pending.clear();
        if (container != null && isAdded()) {
            FragmentManager fm = getChildFragmentManager();
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            Fragment current = fm.findFragmentById(container.getId());
            if (current != null) {
                fm.beginTransaction().remove(current).commitNowAllowingStateLoss();
            }
        }
        addFragment(page);
    }

    public void addFragment(Fragment page) {
        if (container == null || !isAdded()) {
            pending.add(page);
            return;
        }
        show(page);
    }

    private void show(Fragment page) {
        FragmentManager fm = getChildFragmentManager();
        fm.executePendingTransactions();
        boolean first = fm.findFragmentById(container.getId()) == null;
        if (first && page instanceof BaseFragment) {
            ((BaseFragment) page).setRootPage(true);
        }
        androidx.fragment.app.FragmentTransaction tx = fm.beginTransaction().replace(container.getId(), page);
        if (!first) {
            tx.addToBackStack(null);
        }
        tx.commitAllowingStateLoss();
    }

    /** Takes the top page off; false when only the first page is left. */
    public boolean popFragment() {
        if (!isAdded()) return false;
        FragmentManager fm = getChildFragmentManager();
        if (fm.getBackStackEntryCount() == 0) return false;
        fm.popBackStack();
        return true;
    }

    /** The pages on the stack, the first page included. */
    public int getPageCount() {
        if (!isAdded() || container == null) return pending.size();
        FragmentManager fm = getChildFragmentManager();
        return (fm.findFragmentById(container.getId()) == null ? 0 : 1) + fm.getBackStackEntryCount();
    }

    @Override
    public void onDestroyView() {
        container = null;
        super.onDestroyView();
    }
}
