/*
 * Serves a fixed list of guide fragments to a pager by position.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the first-run guide, in order.
 */
public class GuidePagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> pages;

    public GuidePagerAdapter(FragmentManager manager, List<Fragment> pages) {
        super(manager);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions run from 0 to getCount() minus one, the list's own indices; the list given to
        // the constructor is used as it is.
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
