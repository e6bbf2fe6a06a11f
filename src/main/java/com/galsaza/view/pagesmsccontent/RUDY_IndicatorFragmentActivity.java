package com.galsaza.view.pagesmsccontent;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity of pages side by side: a ViewPager of fragments and the tab bar (RUDY_TitleIndicator)
 * under it, hidden until the subclass shows it (setTabBarVisible); without it the pages are swiped.
 * The subclass fills the tab list in getDefaultTabIndex and answers the tab to open
 * first. While tabsClickable is off, taps on the tab bar are dropped.
 */
public abstract class RUDY_IndicatorFragmentActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
    public static boolean tabsClickable = true;

    protected int mCurrentTab = 0;
    protected int mLastTab = -1;
    protected ArrayList<TabInfo> mTabs = new ArrayList<>();
    protected MyAdapter myAdapter = null;
    protected RUDY_ViewPagerCompat mPager;
    protected RUDY_TitleIndicator mIndicator;
    /**
     * Layout style of the page: 0 plain, 1 and 2 with the theme's status bar colour; under 2 the
     * back key leaves the app as in the tab layout.
     */
    protected int layoutMode = 0;
    /** The page's root view, holding the pager and the tab bar; the subclass gives it the theme's background. */
    protected View presetLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        presetLabel = page;
        mPager = new RUDY_ViewPagerCompat(this);
        mPager.setId(View.generateViewId());
        page.addView(mPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        mIndicator = new RUDY_TitleIndicator(this);
        page.addView(mIndicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mIndicator.setVisibility(View.GONE);
        setContentView(page);

        mCurrentTab = getDefaultTabIndex(mTabs);
        myAdapter = new MyAdapter(getSupportFragmentManager(), mTabs);
        mPager.setAdapter(myAdapter);
        mPager.addOnPageChangeListener(this);
        mPager.setOffscreenPageLimit(mTabs.size());
        mIndicator.init(mCurrentTab, mTabs, mPager);
        mPager.setCurrentItem(mCurrentTab);
        mLastTab = mCurrentTab;
    }

    /**
     * Fills the list with the tabs and answers the index of the tab shown first.
     */
    protected abstract int getDefaultTabIndex(List<TabInfo> tabs);

    public RUDY_TitleIndicator getIndicator() {
        return mIndicator;
    }

    public void setCurrentTab(int index) {
        if (index >= 0 && index < mTabs.size()) {
            mCurrentTab = index;
            mPager.setCurrentItem(index);
        }
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public void setTabBarVisible(boolean visible) {
        mIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mIndicator.onScrolled((mPager.getWidth() + mPager.getPageMargin()) * position + positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        mIndicator.onSwitched(position);
        mLastTab = mCurrentTab;
        mCurrentTab = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * One tab: its id, title, icon and tips mark, and the class of its page, made when first
     * shown.
     */
    public static class TabInfo {
        private final int id;
        private final String name;
        private int icon = 0;
        public boolean hasTips = false;
        public Fragment fragment;
        private final Class<?> fragmentClass;

        public TabInfo(int id, String name, Class<?> clss) {
            this(id, name, 0, false, clss);
        }

        public TabInfo(int id, String name, int iconId, Class<?> clss) {
            this(id, name, iconId, false, clss);
        }

        public TabInfo(int id, String name, int iconId, boolean hasTips, Class<?> clss) {
            this.id = id;
            this.name = name;
            this.icon = iconId;
            this.hasTips = hasTips;
            this.fragmentClass = clss;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return name;
        }

        public int getIconResId() {
            return icon;
        }

        public Fragment createFragment() {
            if (fragment == null) {
                try {
                    fragment = (Fragment) fragmentClass.newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException("cannot create the page of tab " + name, e);
                }
            }
            return fragment;
        }
    }

    protected class MyAdapter extends FragmentPagerAdapter {
        private final List<TabInfo> tabs;

        MyAdapter(FragmentManager manager, List<TabInfo> tabs) {
            super(manager);
            this.tabs = tabs;
        }

        @Override
        public Fragment getItem(int position) {
            return tabs.get(position).createFragment();
        }

        @Override
        public int getCount() {
            return tabs.size();
        }
    }
}
